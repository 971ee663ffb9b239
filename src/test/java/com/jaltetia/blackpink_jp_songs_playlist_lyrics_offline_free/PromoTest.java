/*
 * Serves hand-built remote configs through the harness and checks what MainActivity does with
 * them. The areas covered are the message or update banner, the other-apps list and its filters,
 * the affiliate strip, the rating dialog and the ad setup. The helpers build config JSON and read
 * back row titles and the VIEW intents the activity starts. Most tests use version 70, which
 * raises no update notice, so that only the effect under test shows.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b.AdConfig;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The remote config, other apps, affiliates, rating and ads. */
public class PromoTest extends Harness {

    /**
     * The app's own package, used both as an app entry that must be filtered out and as the store
     * target for updates and ratings.
     */
    private static final String OWN = "com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free";

    /** A config in the served form, written with ' for ". */
    private static String config(int version, String message, String apps, String affiliates) {
        // An empty message also leaves alternative_package empty. Because every ' is swapped for
        // ", no field value may contain an apostrophe.
        return ("{'version_code':" + version + ",'app_name':'A','alternative_package':'" + (message.isEmpty() ? "" : "com.example.plus")
                + "','url_website':'https://site.example/','message':'" + message + "','apps':[" + apps + "],'affiliate':[" + affiliates + "]}").replace('\'', '"');
    }

    /**
     * The description is "About " plus the title, which the missing-app dialog shows. deny_country
     * and cond_package are comma-separated lists.
     */
    private static String app(String title, String pkg, String denyCountry, String condPackage) {
        return "{'title':'" + title + "','description':'About " + title + "','image':'https://img.example/a.png','package':'" + pkg
                + "','deny_country':'" + denyCountry + "','cond_package':'" + condPackage + "'}";
    }

    /**
     * Each link is the shop URL plus the title, so each affiliate's target can be checked by name.
     */
    private static String affiliate(String title, String allowCountry) {
        return "{'title':'" + title + "','description':'Shop " + title + "','image':'https://img.example/b.png','affiliate':'https://shop.example/"
                + title + "','allow_country':'" + allowCountry + "'}";
    }

    /**
     * run(0) lays the list out first. Every item must then be on screen, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static String titles(RecyclerView list) {
        run(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle)).getText()).append(';');
        }
        return titles.toString();
    }

    private static String nextView(MainActivity activity) {
        // Each call takes the next intent off Robolectric's queue, so successive calls return
        // successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void messageBannerOpensTheStoreAndCloses() throws Exception {
        configBody = config(70, "Try the new songbook", "", "");
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMessage).getVisibility());
        assertEquals("Try the new songbook", text(activity, R.id.tvMessage));
        // url_website is stored in AppPreferences as the website.
        assertEquals("https://site.example/", new AppPreferences(activity).getWebsite());
        // With empty apps and affiliate lists, both the apps button and the strip are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ibApps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvAffiliate).getVisibility());

        activity.findViewById(R.id.tvMessage).performClick();
        // The banner opens the config's alternative package through a market: URI.
        assertEquals("market://details?id=com.example.plus", nextView(activity));
        activity.findViewById(R.id.ibCloseMesssage).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.containerMessage).getVisibility());
    }

    @Test
    public void updateNoticeShowsOnlyAboveVersion70() throws Exception {
        configBody = config(70, "", "", "");
        // Version 70 raises no notice, while 71 shows it and points at this app's own store page.
        assertEquals(View.GONE, startMain().findViewById(R.id.containerMessage).getVisibility());

        configBody = config(71, "", "", "");
        MainActivity activity = startMain();
        assertEquals("A new version is available. Tap to update.", text(activity, R.id.tvMessage));
        activity.findViewById(R.id.tvMessage).performClick();
        assertEquals("market://details?id=" + OWN, nextView(activity));
    }

    @Test
    public void networkErrorOrMissingKeyHidesThePromoAreas() throws Exception {
        int[] hidden = {R.id.containerMessage, R.id.ibApps, R.id.containerApps, R.id.rvAffiliate};
        // A 500 status and a config without the affiliate key both hide all four areas, even
        // though the second one carries a message and an app.
        configStatus = 500;
        MainActivity failed = startMain();
        configStatus = 200;
        // Renaming the empty affiliate array removes that key from the config.
        configBody = config(70, "Hi", app("A", "com.example.a", "", ""), "").replace("\"affiliate\":[]", "\"other\":[]");
        MainActivity incomplete = startMain();
        for (int id : hidden) {
            assertEquals(View.GONE, failed.findViewById(id).getVisibility());
            assertEquals(View.GONE, incomplete.findViewById(id).getVisibility());
        }
    }

    @Test
    public void appsAreFilteredAndTheirPanelToggles() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // With country jp, only Kept (jp is not in us,kr) and Conditional remain. Conditional
        // stays because one of its listed packages is installed, which also shows that the space
        // after the comma is tolerated. The untitled entry, this app itself, Denied (jp is listed)
        // and Unmet (its package is absent) are dropped.
        configBody = config(70, "", String.join(",",
                app("Kept", "com.example.kept", "us,kr", ""),
                app("", "com.example.untitled", "", ""),
                app("Self", OWN, "", ""),
                app("Denied", "com.example.denied", "kr,jp", ""),
                app("Conditional", "com.example.cond", "", "com.example.absent, com.example.installed"),
                app("Unmet", "com.example.unmet", "", "com.example.absent")), "");
        MainActivity activity = startMain("jp");
        assertEquals("Kept;Conditional;", titles(activity.findViewById(R.id.rvApps)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerApps).getVisibility());

        // The apps button toggles the panel and stores the choice as isShowOtherApps.
        activity.findViewById(R.id.ibApps).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.containerApps).getVisibility());
        assertFalse(new AppPreferences(activity).isShowOtherApps());
        activity.findViewById(R.id.ibApps).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerApps).getVisibility());
        assertTrue(new AppPreferences(activity).isShowOtherApps());
    }

    @Test
    public void appDialogLaunchesAnInstalledAppOrOpensTheStore() throws Exception {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.installed";
        launcher.activityInfo.name = "com.example.installed.Main";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // A launcher activity is registered for the installed package, so a launch intent can be
        // resolved for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.installed"), launcher);
        configBody = config(70, "", app("Installed", "com.example.installed", "", "") + "," + app("Missing", "com.example.missing", "", ""), "");
        MainActivity activity = startMain();
        RecyclerView apps = activity.findViewById(R.id.rvApps);
        titles(apps);

        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This app is installed. Open it now?", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming on an installed app starts that app's launcher activity.
        assertEquals("com.example.installed", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // For a missing app, the dialog shows its description, a period and a newline, then the
        // install prompt. Confirming opens the app's store page.
        assertEquals("About Missing.\nInstall it from the store?", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=com.example.missing", nextView(activity));
    }

    @Test
    public void affiliatesAreFilteredByCountryAndOpenTheirLink() throws Exception {
        // Country jp keeps Here (us,jp lists it) and Anywhere (an empty list allows any country),
        // and it drops Elsewhere.
        configBody = config(70, "", "", String.join(",", affiliate("Here", "us,jp"), affiliate("Elsewhere", "us"), affiliate("Anywhere", "")));
        MainActivity activity = startMain("jp");
        RecyclerView strip = activity.findViewById(R.id.rvAffiliate);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Here;Anywhere;", titles(strip));

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The affiliate dialog shows a logo and the affiliate's description, and confirming opens
        // its link.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivLogo).getVisibility());
        assertEquals("Shop Here", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("https://shop.example/Here", nextView(activity));
    }

    @Test
    public void rateDialogAccentsTheAppNameAndOpensThisAppsStorePage() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.tvContent)).getText();
        // Offsets 13 to 28 hold the app name in this text. Characters 13 and 28 carry the accent
        // colour, while 29, the "?", does not.
        assertEquals("Do you enjoy Lantern Songbook? Please rate it in the store.", content.toString());
        int accent = ContextCompat.getColor(activity, R.color.dialog_accent_color);
        assertEquals(accent, content.getSpans(13, 14, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(accent, content.getSpans(28, 29, ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(accent != content.getSpans(29, 30, ForegroundColorSpan.class)[0].getForegroundColor());

        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=" + OWN, nextView(activity));
    }

    @Test
    public void adsGetTheirUnitIdsConsentAndEverySixthPlay() throws Exception {
        MainActivity activity = startMain();
        AdView banner = (AdView) ((RelativeLayout) activity.findViewById(R.id.containerAds)).getChildAt(0);
        assertEquals(AdConfig.bannerAdUnitId, banner.getAdUnitId());
        // With consent UNKNOWN and outside the EEA, the banner request carries no AdMob network
        // extras.
        assertNull(banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(activity);
        assertEquals(AdConfig.interstitialAdUnitId, interstitial.getAdUnitId());
        // setLoaded makes the interstitial ready. Neither of the first two play taps shows it, and
        // the third does.
        interstitial.setLoaded(true);
        clickRow(activity, 0, R.id.ibPlay);
        clickRow(activity, 0, R.id.ibPlay);
        assertEquals(0, interstitial.getShownCount());
        clickRow(activity, 0, R.id.ibPlay);
        assertEquals(1, interstitial.getShownCount());

        // Inside the EEA with NON_PERSONALIZED consent, a new activity's banner request carries
        // npa=1.
        ConsentInformation.getInstance(activity).setInEeaOrUnknown(true);
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        activity = startMain();
        banner = (AdView) ((RelativeLayout) activity.findViewById(R.id.containerAds)).getChildAt(0);
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}

/*
 * Plays bundled audio tracks with synced lyrics on one screen, and also shows remotely configured
 * app and link promotions plus ads. onCreate builds the track list from parallel string-array
 * resources, wires every view and adapter, then loads ads and the remote JSON config. Tapping a
 * track runs onAudioClick, which calls stopAudio and then playAudio. playAudio builds a
 * MediaPlayer from a raw resource and starts scheduleProgressUpdate, whose 200 ms tick moves the
 * seek bar and time text and, through showLyrics, the highlighted lyric line. The static
 * currentAudio, playlistEnabled, lyricsVisible and speedMode and the mediaPlayer field are shared
 * by all of these, and playAudio acts only after stopAudio has nulled mediaPlayer.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.adapter.AffiliateAdapter;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.adapter.AppAdapter;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.adapter.AudioAdapter;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.application.StarterApplication;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b.AdConfig;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.c.ItemTouchCallback;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.LyricsBundle;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.LyricsDetails;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.LyricsLine;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.PlaylistItem;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.AppPreferences;
import com.squareup.seismic.ShakeDetector;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, track rows, promoted apps, affiliate rows, the seek
 * bar and shake events. Each adapter and view hands its events back here through the
 * setClickListener and setOn...Listener calls made in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AudioAdapter.OnAudioClickListener, AppAdapter.OnAppClickListener,
        SeekBar.OnSeekBarChangeListener, ShakeDetector.Listener, AffiliateAdapter.OnAffiliateClickListener {

    /**
     * Built in onCreate by loadAudioList. Its indexes match the preferences' current index, which
     * the completion listener moves forward by one when advancing in playlist mode. Being static,
     * it belongs to the class rather than to one activity instance.
     */
    public static ArrayList<PlaylistItem> audioList = new ArrayList<>();
    /**
     * When true, a finished track starts the next one in audioList, repeat is hidden and cleared,
     * and drag-and-drop on the list is detached. The playlist button toggles it and back turns it
     * off.
     */
    public static boolean playlistEnabled;
    /**
     * The track the player is bound to, or null when nothing is loaded. stopAudio does nothing
     * while this is null, so callers assign it before calling stopAudio to get the old player
     * released.
     */
    private static PlaylistItem currentAudio;
    /**
     * Whether the lyrics panel is open. The tick redraws lyrics only while it is true, and both
     * stopAudio and track completion reset it to false.
     */
    private static boolean lyricsVisible = false;
    /**
     * Playback-speed mode, going by the speed buttons: 1008 goes with speed 1.0, 1009 with 1.25
     * and 1007 with 0.75. stopAudio puts it back to 1008.
     */
    private static int speedMode = 1008;
    /**
     * appList and affiliateList are created only in onCreate, when ads are enabled and a config
     * URL is set. loadRemoteData appends to these same instances, and the adapters were built
     * around them.
     */
    private static ArrayList<LyricsDetails> appList;
    private static ArrayList<LyricsBundle> affiliateList;
    /**
     * Parsed remote config. onClick reads its alternative package and version code when the
     * message banner is tapped.
     */
    private static LyricsLine remoteConfig;
    private SeekBar seekBar;
    private TextView titleText;
    private LinearLayoutManager audioLayoutManager;
    /**
     * Created at field initialisation, so the first stopAudio has a player to stop and release.
     * playAudio builds a new player only when this is null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Main-thread handler that runs the progress tick. stopAudio removes the pending
     * progressRunnable from it.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    /**
     * Formats each time part with at least two digits and no grouping; set up in onCreate.
     */
    private NumberFormat timeFormat;
    private ImageButton playlistButton;
    private ImageButton appsButton;
    private RecyclerView audioRecycler;
    private CardView playerCard;
    private NestedScrollView lyricsScroll;
    private AppAdapter appAdapter;
    private AudioAdapter audioAdapter;
    private AffiliateAdapter affiliateAdapter;
    private RelativeLayout appsContainer;
    private TextView durationText;
    private TextView progressText;
    private TextView lyricsViewer;
    private RecyclerView affiliateRecycler;
    private Button repeatButton;
    private Button lyricsButton;
    private Button stopButton;
    private Button speedFastButton;
    private Button speedSlowButton;
    private Button pauseButton;
    private RelativeLayout messageContainer;
    private TextView messageText;
    private ImageButton closeMessageButton;
    private FloatingActionButton voteButton;
    private Vibrator vibrator;
    /**
     * Lets rows be dragged through ItemTouchCallback. It is detached with
     * attachToRecyclerView(null) while playlist mode is on and reattached when playlist mode turns
     * off.
     */
    private ItemTouchHelper touchHelper;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AppPreferences preferences;
    private ShakeDetector shakeDetector;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions. Runs
        // once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Gives a 5 ms buzz when the vibration preference is on, and is skipped when no vibrator
     * service was found. It reads preferences, so it must not run before onCreate has created
     * them.
     */
    private void vibrate() {
        if (preferences.isVibrationEnabled()) {
            if (vibrator != null) {
                vibrator.vibrate(5);
            }
        }
    }

    /**
     * Asks PackageManager for the package info: success means installed, and NameNotFoundException
     * means not installed. A null name returns false without any lookup.
     */
    private boolean isPackageInstalled(String packageName) {
        if (packageName != null) {
            PackageManager pm = getPackageManager();
            boolean installed;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }
        return false;
    }

    /**
     * Fetches the remote JSON config with Volley. On success it fills remoteConfig, appList and
     * affiliateList, and shows or hides the message banner, the apps button and panel, and the
     * affiliate strip. A missing key throws JSONException, which hides all four, and a network
     * error does the same. It needs the lists and adapters that onCreate creates first.
     */
    private void loadRemoteData() {
        // The network country code drives the per-country filters below, and a null or empty code
        // turns those filters off. requireNonNull throws if the telephony service is absent.
        TelephonyManager manager = Objects.requireNonNull((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        final String countryCode = manager.getNetworkCountryIso();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AdConfig.configUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    remoteConfig = new LyricsLine();
                    remoteConfig.setVersionCode(response.getInt("version_code"));
                    remoteConfig.setAppName(response.getString("app_name"));
                    remoteConfig.setAlternativePackage(response.getString("alternative_package"));
                    remoteConfig.setUrlWebsite(response.getString("url_website"));
                    remoteConfig.setMessage(response.getString("message"));

                    // Both arrays must be present; a missing key jumps to the catch below.
                    JSONArray apps = response.getJSONArray("apps");
                    JSONArray affiliate = response.getJSONArray("affiliate");

                    // Stores the website URL in preferences, or an empty string when the field is
                    // empty.
                    if ((remoteConfig.getUrlWebsite() != null) && (!remoteConfig.getUrlWebsite().equals(""))) {
                        preferences.setWebsite(remoteConfig.getUrlWebsite());
                    } else {
                        preferences.setWebsite("");
                    }

                    // A non-empty message takes priority over the update prompt. It becomes
                    // tappable only when an alternative package is set, and onClick then opens
                    // that package's store page.
                    if ((remoteConfig.getMessage() != null) && (!remoteConfig.getMessage().equals(""))) {
                        messageContainer.setVisibility(View.VISIBLE);
                        messageText.setText(remoteConfig.getMessage());
                        if ((remoteConfig.getAlternativePackage() != null) && (!remoteConfig.getAlternativePackage().equals(""))) {
                            messageText.setClickable(true);
                            messageText.setOnClickListener(MainActivity.this);
                        }
                    } else {
                        // With no message, a remote version code above 70 shows the update prompt
                        // instead. Tapping that prompt opens this app's own store page.
                        if (remoteConfig.getVersionCode() > 70) {
                            messageContainer.setVisibility(View.VISIBLE);
                            messageText.setText(getString(R.string.update_available));
                            messageText.setClickable(true);
                            messageText.setOnClickListener(MainActivity.this);
                        } else {
                            messageContainer.setVisibility(View.GONE);
                        }
                    }

                    // Each promoted app needs a title, description, package and image, and must
                    // not be this app itself.
                    for (int a = 0; a < apps.length(); a++) {
                        JSONObject app = (JSONObject) apps.get(a);
                        LyricsDetails item = new LyricsDetails();
                        item.setTitle(app.getString("title"));
                        item.setDescription(app.getString("description"));
                        item.setImage(app.getString("image"));
                        item.setPackageName(app.getString("package"));
                        item.setDenyCountry(app.getString("deny_country"));
                        item.setCondPackage(app.getString("cond_package"));
                        // The country filter passes when either code is unknown, or when the deny
                        // list does not contain the country code as a substring. For example,
                        // deny_country us,gb with country us drops the app, while country fr keeps
                        // it.
                        if (!item.getTitle().equals("") && (!item.getDescription().equals("")) && (!item.getPackageName().equals("")) &&
                                (!item.getImage().equals("")) && (!getApplicationContext().getPackageName().equalsIgnoreCase(item.getPackageName())) &&
                                ((countryCode == null) || countryCode.equalsIgnoreCase("") || (item.getDenyCountry() == null) || item.getDenyCountry().equalsIgnoreCase("") ||
                                        (!item.getDenyCountry().contains(countryCode)))) {
                            // cond_package is a comma-separated list, and the app is listed only
                            // if at least one of those packages is installed. The packages are
                            // checked in order and the check stops at the first one found.
                            if (item.getCondPackage() != null && (!item.getCondPackage().equals(""))) {
                                boolean isAllow = false;
                                String conPackages[] = item.getCondPackage().split(",");
                                for (int i = 0; i < conPackages.length; i++) {
                                    // Each entry is trimmed, so a list like a.b, c.d checks a.b
                                    // and then c.d.
                                    String packageName = conPackages[i].trim();
                                    boolean isInstalled = isPackageInstalled(packageName);
                                    if (isInstalled) {
                                        isAllow = true;
                                        break;
                                    }
                                }
                                if (isAllow) {
                                    appList.add(item);
                                }
                            } else {
                                appList.add(item);
                            }
                        }
                    }
                    // Affiliate rows need a title, description, affiliate link and image. When
                    // both the country code and allow_country are known, a row is kept only if
                    // allow_country contains the code as a substring; otherwise it is kept for
                    // every country.
                    for (int a = 0; a < affiliate.length(); a++) {
                        JSONObject affiliates = (JSONObject) affiliate.get(a);
                        LyricsBundle item = new LyricsBundle();
                        item.setTitle(affiliates.getString("title"));
                        item.setDescription(affiliates.getString("description"));
                        item.setImage(affiliates.getString("image"));
                        item.setAffiliate(affiliates.getString("affiliate"));
                        item.setAllowCountry(affiliates.getString("allow_country"));
                        if (!item.getTitle().equals("") && (!item.getDescription().equals("")) && (!item.getAffiliate().equals("")) &&
                                (!item.getImage().equals(""))) {
                            if ((countryCode != null) && (!countryCode.equalsIgnoreCase("")) &&
                                    (item.getAllowCountry() != null) && (!item.getAllowCountry().equals(""))) {
                                if ((item.getAllowCountry() != null) && (!countryCode.equalsIgnoreCase("")) && (!item.getAllowCountry().equals(""))
                                        && (item.getAllowCountry().contains(countryCode))) {
                                    affiliateList.add(item);
                                }
                            } else {
                                affiliateList.add(item);
                            }
                        }
                    }

                    // The apps button appears only when at least one app passed the filters. The
                    // panel itself opens only if the stored preference says it was left open.
                    if (appList.size() > 0) {
                        appsButton.setVisibility(View.VISIBLE);
                        if (preferences.isShowOtherApps()) {
                            appsButton.setImageResource(R.drawable.ic_apps_big_selected);
                            appsContainer.setVisibility(View.VISIBLE);
                            appAdapter.notifyDataSetChanged();
                        } else {
                            appsButton.setImageResource(R.drawable.ic_apps_big);
                            appsContainer.setVisibility(View.GONE);
                        }
                    } else {
                        appsContainer.setVisibility(View.GONE);
                        appsButton.setVisibility(View.GONE);
                    }
                    // The horizontal affiliate strip shows only when at least one row passed its
                    // filters.
                    if (affiliateList.size() > 0) {
                        affiliateRecycler.setVisibility(View.VISIBLE);
                        affiliateAdapter.notifyDataSetChanged();
                    } else {
                        affiliateRecycler.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    appsButton.setVisibility(View.GONE);
                    appsContainer.setVisibility(View.GONE);
                    affiliateRecycler.setVisibility(View.GONE);
                    messageContainer.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appsButton.setVisibility(View.GONE);
                appsContainer.setVisibility(View.GONE);
                affiliateRecycler.setVisibility(View.GONE);
                messageContainer.setVisibility(View.GONE);
            }
        });
        // Volley delivers the callbacks above on the main thread by default, which is why they
        // touch views directly.
        StarterApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Seconds part of a duration, left after whole hours and minutes are removed. For 3,725,000
     * ms: hours is 1, minutes is 62 - 60 = 2, and seconds is 3725 - 3600 - 120 = 5.
     */
    private int toSeconds(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds / (1000 * 60) - (hours * 60));
        return (int) ((milliseconds / 1000) - (hours * 3600) - (minutes * 60));
    }

    /**
     * Minutes part, left after whole hours are removed; 3,725,000 ms gives 62 - 60 = 2.
     */
    private int toMinutes(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        return (int) ((milliseconds / (1000 * 60)) - (hours * 60));
    }

    /**
     * Whole hours, truncated; 3,725,000 ms gives 1.
     */
    private int toHours(long milliseconds) {
        return (int) (milliseconds / (1000 * 60 * 60));
    }

    /**
     * Starts currentAudio from its raw resource, but only when mediaPlayer is null, so stopAudio
     * must run first to release and null the old player. It prepares synchronously, shows the
     * player card and the lyrics button, resets speed to 1.0 and writes the duration text. It then
     * installs the buffering and completion listeners and starts the progress tick. currentAudio
     * must be non-null when this is called.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            seekBar.setEnabled(true);
            mediaPlayer = new MediaPlayer();
            try {
                // Look up the raw resource id from the audio file name
                int resourceId = getResources().getIdentifier("raw/" + currentAudio.getFileName(), null, getPackageName());
                // getIdentifier returns 0 for an unknown name, and opening resource 0 throws; that
                // exception lands in the generic catch below, which shows its message as a toast.
                AssetFileDescriptor afd = getResources().openRawResourceFd(resourceId);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare blocks until the file is ready. The descriptor is closed only after the
                // player has been given it and prepared.
                mediaPlayer.prepare();
                afd.close();
                // The lyrics button shows only for tracks that have original lyrics; a translation
                // alone doesn't count.
                if ((currentAudio.getLyrics() != null) && (!currentAudio.getLyrics().equals(""))) {
                    lyricsButton.setVisibility(View.VISIBLE);
                } else {
                    lyricsButton.setVisibility(View.GONE);
                }
                playerCard.setVisibility(View.VISIBLE);
                // The seek bar works in milliseconds, so its maximum is the duration and the tick
                // sets its progress to the current position.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                // Each new track starts at normal speed with neither speed button highlighted,
                // matching stopAudio's reset of speedMode to 1008.
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                // setPlaybackParams exists only from API 23, which is also why onCreate hides the
                // speed buttons on older versions.
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }

                // Under one hour the duration shows as mm:ss, otherwise as hh:mm:ss. For example,
                // 200,000 ms gives 03:20 and 3,725,000 ms gives 01:02:05.
                if (mediaPlayer.getDuration() < 3600000) {
                    durationText.setText(String.format("%s:%s", timeFormat.format(toMinutes(mediaPlayer.getDuration())), timeFormat.format(toSeconds(mediaPlayer.getDuration()))));
                } else {
                    durationText.setText(String.format("%s:%s:%s", timeFormat.format(toHours(mediaPlayer.getDuration())), timeFormat.format(toMinutes(mediaPlayer.getDuration())), timeFormat.format(toSeconds(mediaPlayer.getDuration()))));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    seekBar.setSecondaryProgress(percent);
                }
            });
            // Runs when a track ends without looping, because looping set by the repeat button
            // keeps completion from firing. It clears the player UI and currentAudio, and in
            // playlist mode it then starts the next index.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    lyricsVisible = false;
                    updateLyricsVisibility();
                    seekBar.setProgress(0);
                    playerCard.setVisibility(View.GONE);
                    currentAudio.setPlaying(false);
                    audioAdapter.notifyDataSetChanged();
                    titleText.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                    currentAudio = null;
                    // Outside playlist mode, or after the last track, playback ends here with no
                    // current track.
                    if (playlistEnabled) {
                        // With 5 tracks and current index 3, index 4 is started. At index 4 the
                        // check 5 < 5 fails and nothing more plays.
                        if (preferences.getCurrentIndex() + 1 < audioList.size()) {
                            currentAudio = audioList.get(preferences.getCurrentIndex() + 1);
                            if (currentAudio != null) {
                                // currentAudio is set to the next track before stopAudio runs,
                                // because stopAudio releases the finished player only while
                                // currentAudio is non-null. playAudio then sees mediaPlayer as
                                // null and builds the new player.
                                preferences.setCurrentIndex(preferences.getCurrentIndex() + 1);
                                stopAudio();
                                repeatButton.setVisibility(View.VISIBLE);
                                currentAudio.setPlaying(true);
                                titleText.setText(currentAudio.getTitle());
                                playAudio();
                                if (currentAudio.isRepeat()) {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.player_btn_selected_bg));
                                } else {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.player_btn_bg));
                                }
                                if (playlistEnabled) {
                                    repeatButton.setVisibility(View.GONE);
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                                } else {
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                                }
                                // Only the new index keeps its playing flag, and the list scrolls
                                // to that row so it is visible.
                                for (int a = 0; a < audioList.size(); a++) {
                                    if (a != preferences.getCurrentIndex()) {
                                        audioList.get(a).setPlaying(false);
                                    }
                                }
                                audioAdapter.notifyDataSetChanged();
                                audioLayoutManager.scrollToPosition(preferences.getCurrentIndex());
                            }
                        }
                    }
                }
            });
            // Starts the tick only if the player actually began playing. After a failed load the
            // player is not playing, so no tick is posted.
            scheduleProgressUpdate();
        }
    }

    /**
     * Posts one 200 ms tick while the player is playing. Each tick first calls this method again,
     * which posts the next tick only if playback continues, so the chain ends by itself on pause
     * or stop. The pause and speed buttons restart it. The tick stores the position in
     * currentAudio, updates the time text, and redraws lyrics when the panel is open.
     */
    private void scheduleProgressUpdate() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scheduleProgressUpdate();
                        if (currentAudio != null) {
                            // The last second of the track is skipped: the stored position and the
                            // text freeze once less than 1000 ms remain. For example, at 199,100
                            // of 200,000 ms the gap of 900 fails the > 999 check.
                            if ((mediaPlayer != null) && (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) && ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 999)) {
                                // The stored position is what the pause button seeks back to on
                                // resume, and what showLyrics compares against the line times.
                                currentAudio.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                                // Shows either the time left (duration minus position) or the time
                                // elapsed, chosen by a preference. The hour form is used for
                                // tracks of one hour or more.
                                if (preferences.isShowRemainingTime()) {
                                    if (mediaPlayer.getDuration() < 3600000) {
                                        progressText.setText(String.format("%s:%s", timeFormat.format(toMinutes(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(toSeconds(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()))));
                                    } else {
                                        progressText.setText(String.format("%s:%s:%s", timeFormat.format(toHours(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(toMinutes(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(toSeconds(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()))));
                                    }
                                } else {
                                    if (mediaPlayer.getDuration() < 3600000) {
                                        progressText.setText(String.format("%s:%s", timeFormat.format(toMinutes(mediaPlayer.getCurrentPosition())), timeFormat.format(toSeconds(mediaPlayer.getCurrentPosition()))));
                                    } else {
                                        progressText.setText(String.format("%s:%s:%s", timeFormat.format(toHours(mediaPlayer.getCurrentPosition())), timeFormat.format(toMinutes(mediaPlayer.getCurrentPosition())), timeFormat.format(toSeconds(mediaPlayer.getCurrentPosition()))));
                                    }
                                }

                                // Lyrics are rebuilt from the stored position only while the panel
                                // is open.
                                if (lyricsVisible) {
                                    showLyrics(currentAudio);
                                }
                            }
                        }
                    }
                };
                // Progress is set whenever a tick is scheduled, not inside the tick, so the bar
                // moves on every 200 ms reschedule.
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(progressRunnable, 200);
            }
        }
    }

    /**
     * Shows a centred, long toast using the toast_custom layout, with the message placed in
     * tvToast.
     */
    private void showToast(String message) {
        View layout = getLayoutInflater().inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.customToast));

        TextView text = (TextView) layout.findViewById(R.id.tvToast);
        text.setText(message);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Scales the colour's existing alpha rather than replacing it. For an opaque colour and a
     * factor of 0.8, 255 * 0.8 rounds to 204; red, green and blue are unchanged.
     */
    public static int withAlpha(int originalColor, float alpha) {
        int alphaApplied = Math.round(Color.alpha(originalColor) * alpha);
        return Color.argb(alphaApplied, Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));
    }

    /**
     * Opens a non-cancelable confirm dialog for the tapped affiliate row, showing its image and
     * description. Confirming opens the affiliate link with ACTION_VIEW. position indexes
     * affiliateList, the same list the adapter was given.
     */
    @Override
    public void onAffiliateClick(int position, View view) {
        vibrate();
        final LyricsBundle item = affiliateList.get(position);

        final Dialog dialog = new Dialog(this);
        // The window background is made transparent so only the layout's own background shows;
        // requireNonNull throws if the dialog has no window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);

        TextView content = dialog.findViewById(R.id.tvConfirm);
        Button exit = dialog.findViewById(R.id.btnExit);
        Button confirm = dialog.findViewById(R.id.btnConfirm);
        ImageView image = dialog.findViewById(R.id.ivLogo);

        // Glide loads the image as a bitmap, centre-cropped, with a placeholder while it loads. An
        // empty image field hides the view.
        if ((item.getImage() != null) && (!item.getImage().equals(""))) {
            image.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(item.getImage());
            requestBuilder.placeholder(R.drawable.no_image_thumbnail).centerCrop().into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        content.setText(item.getDescription());

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
                Uri uri = Uri.parse(item.getAffiliate());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // From API 21 the target opens as a separate document task that is kept out of
                // history; older versions launch with default flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(item.getAffiliate())));
                }
            }
        });
        // Skips showing when the activity is finishing, since the dialog needs a live window to
        // attach to.
        if (!MainActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Handles taps inside a track row, branching on the tapped view's id: play or stop, toggle
     * that row's lyrics, copy lyrics to the clipboard, toggle formatting, or choose original
     * versus translated lyrics. Every branch except copy ends by refreshing the whole adapter. An
     * unknown id returns without any change.
     */
    @Override
    public void onAudioClick(int position, View view) {
        if (audioList.get(position) != null) {
            if (view.getId() == R.id.ibPlay) {
                // Every play tap counts toward the interstitial cadence, including taps that stop
                // the current track.
                onAudioPlayed();
                vibrate();
                // Assigned before stopAudio, which acts only when currentAudio is non-null. This
                // makes stopAudio stop and release the existing player, so playAudio can build a
                // new one.
                currentAudio = audioList.get(position);
                preferences.setCurrentIndex(position);
                stopAudio();
                // A row that was already playing works as a stop toggle: its track stays stopped
                // and the title reverts to the default.
                if (currentAudio.isPlaying()) {
                    currentAudio.setPlaying(false);
                    titleText.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                } else {
                    repeatButton.setVisibility(View.VISIBLE);
                    currentAudio.setPlaying(true);
                    titleText.setText(currentAudio.getTitle());
                    playAudio();
                    if (currentAudio.isRepeat()) {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                    } else {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                    }
                    // In playlist mode the repeat button stays hidden, since looping would keep
                    // the completion listener from advancing.
                    if (playlistEnabled) {
                        repeatButton.setVisibility(View.GONE);
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                    } else {
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                    }
                }
                // Repeat is cleared on every row, and playing on every row except the tapped one,
                // so at most one row shows as playing.
                for (int a = 0; a < audioList.size(); a++) {
                    audioList.get(a).setRepeat(false);
                    if (a != position) {
                        audioList.get(a).setPlaying(false);
                    }
                }
            } else if (view.getId() == R.id.ibLyrics) {
                vibrate();
                // Flips this row's lyricsShown flag; the adapter refresh at the end redraws the
                // row.
                if (audioList.get(position).isLyricsShown()) {
                    audioList.get(position).setLyricsShown(false);
                } else {
                    audioList.get(position).setLyricsShown(true);
                }
            } else if (view.getId() == R.id.btnCopy) {
                vibrate();
                // Builds Author - Title, then a blank line, then the lyrics; the translation is
                // used when it exists and the translation preference is on. For example, author A,
                // title T and lyrics hi#100-900 copy as A - T, a blank line, then Hi.
                StringBuilder stringBuilder = new StringBuilder();
                if ((audioList.get(position).getAuthor() != null) && (!audioList.get(position).getAuthor().equals(""))) {
                    stringBuilder = new StringBuilder(audioList.get(position).getAuthor() + " - ");
                }
                if ((audioList.get(position).getTitle() != null) && (!audioList.get(position).getTitle().equals(""))) {
                    stringBuilder.append(audioList.get(position).getTitle());
                    stringBuilder.append("\n\n");
                }
                if ((audioList.get(position).getLyrics() != null) && (!audioList.get(position).getLyrics().equals(""))) {
                    String lyricsLines[];
                    if ((audioList.get(position).getLyricsTranslation() != null) && (!audioList.get(position).getLyricsTranslation().equals("")) && (preferences.isShowTranslation())) {
                        // Carriage returns are stripped first, so CRLF line endings split into
                        // clean lines.
                        lyricsLines = audioList.get(position).getLyricsTranslation().replaceAll("\r", "").split("\n");
                    } else {
                        lyricsLines = audioList.get(position).getLyrics().replaceAll("\r", "").split("\n");
                    }

                    for (int a = 0; a < lyricsLines.length; a++) {
                        // Timing after '#' is dropped and each line's first letter is capitalised,
                        // as in the viewer. A blank line stays blank.
                        String lineDetailsArray[] = lyricsLines[a].split("#");
                        if (lineDetailsArray.length >= 2) {
                            lyricsLines[a] = lineDetailsArray[0];
                        }
                        if (!lyricsLines[a].isEmpty()) {
                            stringBuilder.append(lyricsLines[a].substring(0, 1).toUpperCase());
                            stringBuilder.append(lyricsLines[a].substring(1));
                        }
                        if (a < lyricsLines.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }
                // The clip is labelled with the app name, and the toast appears only if the
                // clipboard service was found. The return skips the adapter refresh, since nothing
                // in the list changed.
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(getString(R.string.app_name), stringBuilder.toString());
                if (manager != null) {
                    manager.setPrimaryClip(clipData);
                    showToast(getResources().getString(R.string.copy_successfully));
                }
                return;
            } else if (view.getId() == R.id.ibFormat) {
                vibrate();
                // Flips the stored format preference, which is shared by all rows.
                if (preferences.isFormatEnabled()) {
                    preferences.setFormatEnabled(false);
                } else {
                    preferences.setFormatEnabled(true);
                }
            } else if (view.getId() == R.id.btnLyricsOriginal) {
                vibrate();
                // The original-versus-translation choice is global, kept in preferences, and also
                // decides which text the copy button takes.
                preferences.setShowTranslation(false);
            } else if (view.getId() == R.id.btnLyricsTranslation) {
                vibrate();
                preferences.setShowTranslation(true);
            } else {
                return;
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A detected shake stops playback and clears every row's state. The listener is registered
     * only when the shake preference is on.
     */
    @Override
    public void hearShake() {
        resetPlayer();
    }

    /**
     * Stops and releases the player through stopAudio, clears playing and repeat on every row, and
     * restores the default title. Used by shake, the stop button, the playlist toggle and back.
     */
    private void resetPlayer() {
        stopAudio();
        if (currentAudio != null) {
            currentAudio.setPlaying(false);
        }
        titleText.setText(getString(R.string.label_main));
        for (int a = 0; a < audioList.size(); a++) {
            audioList.get(a).setRepeat(false);
            audioList.get(a).setPlaying(false);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Increments the stored play count and shows the interstitial when the new count is a multiple
     * of 6 and an ad has loaded. Counts 5 then 6 show it on the sixth tap; if no ad is loaded at
     * count 6, the next attempt is at count 12.
     */
    private void onAudioPlayed() {
        preferences.setPlayCount(preferences.getPlayCount() + 1);
        // Show the interstitial every sixth playback
        if (preferences.getPlayCount() % 6 == 0) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Tears down playback for currentAudio: closes the lyrics panel, clears repeat, resets the
     * pause button and speed mode, stops and releases the player, and removes the pending tick.
     * Nothing happens while currentAudio is null. Afterwards mediaPlayer is null, which is what
     * lets playAudio create a new player.
     */
    private void stopAudio() {
        if (currentAudio != null) {
            lyricsVisible = false;
            updateLyricsVisibility();
            currentAudio.setRepeat(false);
            // Resets the button to its playing-state label, so the next track doesn't start
            // showing Play.
            setPlayButtonState(true);
            speedMode = 1008;
            if (mediaPlayer != null) {
                seekBar.setProgress(0);
                playerCard.setVisibility(View.GONE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Removes only the tick last stored in progressRunnable.
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Mirrors lyricsVisible onto the lyrics panel and the lyrics button highlight. Callers change
     * the flag first, then call this.
     */
    private void updateLyricsVisibility() {
        if (lyricsVisible) {
            lyricsScroll.setVisibility(View.VISIBLE);
            lyricsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
        } else {
            lyricsScroll.setVisibility(View.GONE);
            lyricsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks when the user lets go of the thumb, and only while playing; while paused the seek bar
     * is disabled by the pause button.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Builds one PlaylistItem per entry in audios_files, with id and order both starting at 1.
     * Titles, images, lyrics, translations and authors come from parallel arrays, and each array
     * is used only if its length matches the file array; a mismatched array is ignored for every
     * item. A missing title becomes the fallback label plus the 1-based number, such as label 3.
     */
    private ArrayList<PlaylistItem> loadAudioList(Context context) {
        // This local list hides the static field of the same name; onCreate assigns the returned
        // list to that field.
        ArrayList<PlaylistItem> audioList = new ArrayList<>();
        String audios[] = getResources().getStringArray(R.array.audios_files);
        String audiosTitles[] = getResources().getStringArray(R.array.audios_titles);
        String audiosImages[] = getResources().getStringArray(R.array.audios_images);
        String audiosLyrics[] = getResources().getStringArray(R.array.audios_lyrics);
        String audiosLyricsTranslation[] = getResources().getStringArray(R.array.audios_lyrics_translation);
        String audiosAuthors[] = getResources().getStringArray(R.array.audios_authors);
        for (int a = 0; a < audios.length; a++) {
            PlaylistItem item = new PlaylistItem();
            item.setId(a + 1);
            item.setFileName(audios[a]);
            item.setOrder(a + 1);
            if ((audios.length == audiosTitles.length) && audiosTitles[a] != null && (!audiosTitles[a].equals(""))) {
                item.setTitle(audiosTitles[a]);
            } else {
                item.setTitle(String.format("%s %s", context.getString(R.string.title_audio_if_null), a + 1));
            }

            if ((audios.length == audiosImages.length) && audiosImages[a] != null && (!audiosImages[a].equals(""))) {
                item.setImage(audiosImages[a]);
            }

            if ((audios.length == audiosLyrics.length) && audiosLyrics[a] != null && (!audiosLyrics[a].equals(""))) {
                item.setLyrics(audiosLyrics[a]);
            }

            if ((audios.length == audiosLyricsTranslation.length) && audiosLyricsTranslation[a] != null && (!audiosLyricsTranslation[a].equals(""))) {
                item.setLyricsTranslation(audiosLyricsTranslation[a]);
            }

            if ((audios.length == audiosAuthors.length) && audiosAuthors[a] != null && (!audiosAuthors[a].equals(""))) {
                item.setAuthor(audiosAuthors[a]);
            }

            audioList.add(item);
        }
        return audioList;
    }

    /**
     * Renders the track's original lyrics, never the translation, into the viewer with colours
     * alternating per non-blank line. The timed line that contains the stored playback position is
     * shown in bold, and every timed line seeks to its start when tapped. While the panel is open
     * this runs on every tick, so the whole text is rebuilt every 200 ms.
     */
    private void showLyrics(PlaylistItem detail) {
        if (detail != null) {
            if ((detail.getLyrics() != null) && (!detail.getLyrics().equals(""))) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                String lyricsLines[];
                lyricsLines = detail.getLyrics().replaceAll("\r", "").split("\n");
                // Counts non-blank lines. Blank lines don't advance it, so colours keep
                // alternating across stanza breaks instead of restarting.
                int kind = 0;
                for (int a = 0; a < lyricsLines.length; a++) {
                    // A timed line looks like "text#start-end" (milliseconds)
                    String lineDetailsArray[] = lyricsLines[a].split("#");
                    int startTime = 0;
                    int endTime = 0;
                    boolean isTimeSync = false;
                    // A line counts as timed only with exactly one '#' followed by exactly one
                    // '-'. Any other shape, or a part that isn't a number, makes the whole raw
                    // line render untimed.
                    if (lineDetailsArray.length == 2) {
                        String timesArray[] = lineDetailsArray[1].split("-");
                        if (timesArray.length == 2) {
                            try {
                                // Both times are moved 200 ms earlier. For example, hi#1500-3000
                                // is highlighted for stored positions from 1300 up to but not
                                // including 2800.
                                startTime = Integer.parseInt(timesArray[0].trim()) - 200;
                                endTime = Integer.parseInt(timesArray[1].trim()) - 200;
                                isTimeSync = true;
                            } catch (Exception e) {
                                isTimeSync = false;
                                endTime = 0;
                            }
                        }
                    }
                    if (isTimeSync) {
                        lyricsLines[a] = lineDetailsArray[0];
                        if (lyricsLines[a].trim().length() > 0) {
                            kind++;
                        }
                        if (!lyricsLines[a].isEmpty()) {
                            stringBuilder.append(lyricsLines[a].substring(0, 1).toUpperCase()).append(lyricsLines[a].substring(1));
                        }
                        // Even counts use the odd-named colours and odd counts the even-named
                        // ones. Each span covers the line just appended, found by counting back
                        // its length from the builder's end.
                        if ((detail.getPlaybackPosition() >= startTime) && (detail.getPlaybackPosition() < endTime)) {
                            if (kind % 2 == 0) {
                                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_selected_odd_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                            } else {
                                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_selected_even_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                            }
                            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                        } else {
                            if (kind % 2 == 0) {
                                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_odd_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                            } else {
                                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_even_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                            }
                        }
                        // Copied into a final local so the click handler can seek to this line's
                        // shifted start time.
                        final int seekPosition = startTime;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(seekPosition);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // no link styling
                            }
                        };

                        // The LinkMovementMethod set below is what makes this span receive taps.
                        stringBuilder.setSpan(clickableSpan, stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                    } else {
                        if (lyricsLines[a].trim().length() > 0) {
                            kind++;
                        }
                        if (!lyricsLines[a].isEmpty()) {
                            stringBuilder.append(lyricsLines[a].substring(0, 1).toUpperCase()).append(lyricsLines[a].substring(1));
                        }
                        if (kind % 2 == 0) {
                            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_odd_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                        } else {
                            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_even_color)), stringBuilder.length() - lyricsLines[a].length(), stringBuilder.length(), 0);
                        }
                    }
                    if (a < lyricsLines.length - 1) {
                        stringBuilder.append("\n");
                    }
                }
                // The movement method makes the ClickableSpans respond, and BufferType.SPANNABLE
                // keeps the spans on the text.
                lyricsViewer.setMovementMethod(LinkMovementMethod.getInstance());
                lyricsViewer.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * true shows the Pause label and icon, meaning playback is running; false shows Play.
     */
    private void setPlayButtonState(boolean isPlay) {
        if (isPlay) {
            pauseButton.setText(R.string.pause);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pause_small, 0, 0);
        } else {
            pauseButton.setText(R.string.play);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow_small, 0, 0);
        }
    }

    /**
     * Creates a banner inside containerAds when a banner unit id is configured. In the EEA, or
     * when the region is unknown, a non-personalized consent status adds the npa = 1 extra to the
     * request. A failed load hides the container.
     */
    private void loadBannerAd() {
        String bannerId = AdConfig.bannerAdUnitId;
        if (!bannerId.equals("")) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.containerAds);
            adView = new AdView(this);
            adView.setAdUnitId(bannerId);
            adView.setAdSize(AdSize.g);
            container.addView(adView);
            AdRequest adRequest;
            // Outside the EEA, and for any other consent status, a plain request is used.
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Hides the container so no empty space is left where the banner would be.
                    container.setVisibility(View.GONE);
                }

                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void d() {
                    super.d();
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void e() {
                    super.e();
                    container.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Opens a confirm dialog for a promoted app. If the app is installed, the message offers to
     * open it and confirm launches it. Otherwise the dialog shows the description plus an install
     * message, and confirm opens the app's store page, falling back to the web listing when no app
     * handles market links.
     */
    @Override
    public void onAppClick(int position, View view) {
        vibrate();
        final LyricsDetails item = appList.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        TextView content = dialog.findViewById(R.id.tvConfirm);
        Button exit = dialog.findViewById(R.id.btnExit);
        Button confirm = dialog.findViewById(R.id.btnConfirm);
        ImageView image = dialog.findViewById(R.id.ivLogo);
        image.setVisibility(View.GONE);
        // The installed check runs again on confirm, so the action matches the package state at
        // that moment.
        if (isPackageInstalled(item.getPackageName())) {
            content.setText(getString(R.string.run_app_message));
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if ((item.getDescription() != null) && (!item.getDescription().equals(""))) {
                String desc = item.getDescription();
                // Adds a full stop unless the description already ends with one. The description
                // is non-empty here, so taking its last character cannot fail.
                String lastChar = desc.substring(desc.length() - 1);
                if (!lastChar.equalsIgnoreCase(".")) {
                    desc += ".";
                }
                stringBuilder.append(desc);
                // Each part is coloured right after it is appended, counting back its own length
                // from the builder's end.
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_accent_color)), stringBuilder.length() - desc.length(), stringBuilder.length(), 0);
                stringBuilder.append(String.format("\n%s", getString(R.string.install_app_message)));
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), stringBuilder.length() - getString(R.string.install_app_message).length(), stringBuilder.length(), 0);
            } else {
                stringBuilder.append(getString(R.string.install_app_message));
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), stringBuilder.length() - getString(R.string.install_app_message).length(), stringBuilder.length(), 0);
            }
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
                if (isPackageInstalled(item.getPackageName())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    startActivity(launchIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + item.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName())));
                    }
                }
            }
        });
        if (!MainActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Sets up the screen in order: preferences first, since vibrate, the theme colour and the
     * remote parts read them; then the theme colours, views and listeners; then the track list and
     * its adapter; then ads and remote config; and last the shake detector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The font is loaded from assets and applied to the title and message text.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Mali-Medium.ttf");

        preferences = new AppPreferences(this);
        if (preferences.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The theme colour is a string parsed by Color.parseColor, so a value it cannot parse
        // throws here at startup.
        toolbar.setBackgroundColor(Color.parseColor(preferences.getThemeColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(preferences.getThemeColor()));
        }
        // The English locale gives ASCII digits. With two minimum digits, 5 prints as 05, and
        // turning grouping off keeps 1234 as 1234.
        timeFormat = NumberFormat.getInstance(Locale.ENGLISH);
        timeFormat.setMinimumIntegerDigits(2);
        timeFormat.setGroupingUsed(false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        messageContainer = (RelativeLayout) findViewById(R.id.containerMessage);
        messageText = (TextView) findViewById(R.id.tvMessage);
        closeMessageButton = (ImageButton) findViewById(R.id.ibCloseMesssage);
        affiliateRecycler = (RecyclerView) findViewById(R.id.rvAffiliate);
        appsContainer = (RelativeLayout) findViewById(R.id.containerApps);
        RecyclerView appsRecycler = (RecyclerView) findViewById(R.id.rvApps);
        playerCard = (CardView) findViewById(R.id.containerPlayerParent);
        LinearLayout playerContainer = (LinearLayout) findViewById(R.id.containerPlayer);
        seekBar = (SeekBar) findViewById(R.id.sbTime);
        titleText = (TextView) findViewById(R.id.tvTitle);
        progressText = (TextView) findViewById(R.id.tvProgress);
        durationText = (TextView) findViewById(R.id.tvDuration);
        audioRecycler = (RecyclerView) findViewById(R.id.rvAudios);
        playlistButton = (ImageButton) findViewById(R.id.ibPlaylist);
        appsButton = (ImageButton) findViewById(R.id.ibApps);
        voteButton = (FloatingActionButton) findViewById(R.id.fab);
        lyricsViewer = (TextView) findViewById(R.id.tvLyricsViewer);
        repeatButton = (Button) findViewById(R.id.btnRepeat);
        lyricsButton = (Button) findViewById(R.id.btnLyrics);
        stopButton = (Button) findViewById(R.id.btnStop);
        speedFastButton = (Button) findViewById(R.id.btnSpeedFast);
        speedSlowButton = (Button) findViewById(R.id.btnSpeedSlow);
        pauseButton = (Button) findViewById(R.id.btnPause);
        lyricsScroll = (NestedScrollView) findViewById(R.id.containerLyricsViewer);

        titleText.setTypeface(myCustomFont);
        messageText.setTypeface(myCustomFont);
        // The theme colour is reused at 80%, 60% and 90% of its alpha for the message bar, the
        // player and the vote button.
        messageContainer.setBackgroundColor(withAlpha(Color.parseColor(preferences.getThemeColor()), 0.8f));
        playerContainer.setBackgroundColor(withAlpha(Color.parseColor(preferences.getThemeColor()), 0.6f));
        voteButton.setBackgroundTintList(ColorStateList.valueOf(withAlpha(Color.parseColor(preferences.getThemeColor()), 0.9f)));

        closeMessageButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        lyricsButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        speedFastButton.setOnClickListener(this);
        speedSlowButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // Speed buttons are hidden below API 23, where setPlaybackParams is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedFastButton.setVisibility(View.GONE);
            speedSlowButton.setVisibility(View.GONE);
        }
        // The lyrics panel and the player start hidden; playAudio shows the player card.
        lyricsScroll.setVisibility(View.GONE);
        playerCard.setVisibility(View.GONE);
        titleText.setText(getString(R.string.label_main));
        setSupportActionBar(toolbar);

        // Replaces the static list on each creation, so row state from an earlier instance is
        // dropped.
        audioList = loadAudioList(this);

        audioRecycler.setHasFixedSize(true);
        audioAdapter = new AudioAdapter(this);
        audioRecycler.setAdapter(audioAdapter);
        audioAdapter.setClickListener(this);

        audioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        audioRecycler.setLayoutManager(audioLayoutManager);

        // Drag support is attached now and removed while playlist mode is on.
        ItemTouchCallback callback = new ItemTouchCallback(audioAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(audioRecycler);

        seekBar.setOnSeekBarChangeListener(this);

        // With ads disabled, none of the ad or remote-config setup runs, so the remote lists and
        // their adapters are not created here.
        if (AdConfig.adsEnabled) {
            if (!AdConfig.interstitialAdUnitId.equals("")) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
                AdRequest adRequest;
                // Same consent rule as the banner: non-personalized consent in the EEA or an
                // unknown region adds npa = 1.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        adRequest = builder.build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                // After each interstitial closes, a new one is requested under the same consent
                // rule, so one can be ready for the next sixth play.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Load the next interstitial
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
                            if (ConsentInformation.getInstance(MainActivity.this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                                Bundle extras = new Bundle();
                                extras.putString("npa", "1");

                                AdRequest.Builder builder = new AdRequest.Builder();
                                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                                interstitialAd.loadAd(builder.build());
                            } else {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        } else {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
                // The first interstitial request; onAudioPlayed shows the ad only once isLoaded
                // returns true.
                interstitialAd.loadAd(adRequest);
            }
            loadBannerAd();

            // Remote config needs a URL. The lists and adapters are created before loadRemoteData,
            // because its callback fills these lists and notifies these adapters.
            if (!AdConfig.configUrl.equals("")) {
                appList = new ArrayList<>();
                affiliateList = new ArrayList<>();
                remoteConfig = new LyricsLine();
                appsRecycler.setHasFixedSize(true);
                appAdapter = new AppAdapter(appList, this);
                appsRecycler.setAdapter(appAdapter);
                appAdapter.setClickListener(this);
                LinearLayoutManager appsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                appsRecycler.setLayoutManager(appsLayoutManager);

                affiliateRecycler.setHasFixedSize(true);
                affiliateAdapter = new AffiliateAdapter(affiliateList, this);
                affiliateRecycler.setAdapter(affiliateAdapter);
                affiliateAdapter.setClickListener(this);
                // Affiliates scroll horizontally, while the apps panel scrolls vertically.
                LinearLayoutManager affiliateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                affiliateRecycler.setLayoutManager(affiliateLayoutManager);
                loadRemoteData();
            } else {
                appsButton.setVisibility(View.GONE);
                appsContainer.setVisibility(View.GONE);
                affiliateRecycler.setVisibility(View.GONE);
                messageContainer.setVisibility(View.GONE);
            }
        }
        // ShakeDetector listens through the sensor manager and calls hearShake; onDestroy stops
        // it.
        if (preferences.isShakeEnabled()) {
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector(this);
            shakeDetector.start(sensorManager);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Handles the screen's buttons. Most branches return; only the playlist toggle and the stop
     * button fall through to resetPlayer at the end, so switching playlist mode either way also
     * stops playback.
     */
    @Override
    public void onClick(View v) {
        if (v == playlistButton) {
            vibrate();
            // Turning playlist mode off reattaches drag support and shows repeat. Turning it on
            // detaches drag, clears repeat on the current track and stops looping, so the
            // completion listener can advance.
            if (playlistEnabled) {
                touchHelper.attachToRecyclerView(audioRecycler);
                playlistEnabled = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                showToast(getResources().getString(R.string.playlist_off));
            } else {
                touchHelper.attachToRecyclerView(null);
                playlistEnabled = true;
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                repeatButton.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    if (currentAudio != null) {
                        currentAudio.setRepeat(false);
                        mediaPlayer.setLooping(false);
                    }
                }
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                showToast(getResources().getString(R.string.playlist_on));
            }
        } else if (v == appsButton) {
            // Toggles the apps panel and stores the choice, which loadRemoteData reads the next
            // time the config arrives. This branch doesn't vibrate.
            if (preferences.isShowOtherApps()) {
                appsContainer.setVisibility(View.GONE);
                preferences.setShowOtherApps(false);
                appsButton.setImageResource(R.drawable.ic_apps_big);
            } else {
                appsContainer.setVisibility(View.VISIBLE);
                preferences.setShowOtherApps(true);
                appsButton.setImageResource(R.drawable.ic_apps_big_selected);
            }
            return;
        } else if (v == seekBar) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
            return;
        } else if (v == repeatButton) {
            vibrate();
            // Repeat relies on the player's looping, which keeps the completion listener from
            // firing. It needs both a current track and a live player.
            if (currentAudio.isRepeat()) {
                currentAudio.setRepeat(false);
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                mediaPlayer.setLooping(false);
                showToast(getResources().getString(R.string.repeat_off));
            } else {
                currentAudio.setRepeat(true);
                showToast(getResources().getString(R.string.repeat_on));
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                mediaPlayer.setLooping(true);
            }
            audioAdapter.notifyDataSetChanged();
            return;
        } else if (v == lyricsButton) {
            vibrate();
            // The lyrics are rendered before the panel is shown, so it opens with current text;
            // the tick keeps them up to date afterwards.
            lyricsVisible = !lyricsVisible;
            showLyrics(currentAudio);
            updateLyricsVisibility();
            return;
        } else if (v == stopButton) {
            // Stop only vibrates here and then falls through to resetPlayer at the end of the
            // method.
            vibrate();
        } else if (v == speedFastButton) {
            vibrate();
            seekBar.setEnabled(true);
            setPlayButtonState(true);
            // Fast toggles between 1009 (1.25x) and 1008 (1.0x), and choosing it also clears the
            // slow highlight. Afterwards the pause button shows its playing state and the tick is
            // rescheduled.
            if (speedMode == 1009) {
                speedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }
            } else {
                speedMode = 1009;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.25f));
                }
            }
            scheduleProgressUpdate();
            return;
        } else if (v == speedSlowButton) {
            vibrate();
            seekBar.setEnabled(true);
            setPlayButtonState(true);
            // Slow toggles between 1007 (0.75x) and 1008 (1.0x) in the same way, clearing the fast
            // highlight.
            if (speedMode == 1007) {
                speedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }
            } else {
                speedMode = 1007;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.75f));
                }
            }
            scheduleProgressUpdate();
            return;
        } else if (v == pauseButton) {
            vibrate();
            // Pausing disables the seek bar. Resuming seeks to the position the tick last stored,
            // then restarts the tick, which stopped by itself while paused.
            if (mediaPlayer != null && currentAudio != null) {
                if (mediaPlayer.isPlaying()) {
                    seekBar.setEnabled(false);
                    mediaPlayer.pause();
                    setPlayButtonState(false);
                } else {
                    seekBar.setEnabled(true);
                    mediaPlayer.seekTo(currentAudio.getPlaybackPosition());
                    mediaPlayer.start();
                    setPlayButtonState(true);
                    scheduleProgressUpdate();
                }
            }
            return;
        } else if (v == voteButton) {
            // Shows a rating dialog that colours each character separately: characters inside the
            // app name get the accent colour and all others the normal colour. Confirm opens this
            // app's store page.
            vibrate();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_vote);
            TextView content = dialog.findViewById(R.id.tvContent);
            Button exit = dialog.findViewById(R.id.btnExit);
            Button confirm = dialog.findViewById(R.id.btnConfirm);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            int startIndex, endIndex;
            String text = String.format(getString(R.string.vote_message), getString(R.string.app_name));
            startIndex = text.indexOf(getString(R.string.app_name));
            // endIndex is inclusive, hence the -1: a 5-character name found at index 10 covers
            // indexes 10 to 14.
            endIndex = startIndex + getString(R.string.app_name).length() - 1;
            char characters[] = text.toCharArray();
            for (int a = 0; a < characters.length; a++) {
                stringBuilder.append(characters[a]);
                if ((a >= startIndex) && (a <= endIndex)) {
                    stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_accent_color)), stringBuilder.length() - 1, stringBuilder.length(), 0);
                } else {
                    stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), stringBuilder.length() - 1, stringBuilder.length(), 0);
                }
            }
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(stringBuilder, TextView.BufferType.SPANNABLE);

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();
                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();
                }
            });
            if (!MainActivity.this.isFinishing()) {
                dialog.show();
            }
            return;
        } else if (v == messageText) {
            // A message tap opens the alternative package when one is set, otherwise this app's
            // own page when the update prompt applies; with no remoteConfig nothing happens.
            if ((remoteConfig != null) && (remoteConfig.getAlternativePackage() != null) && (!remoteConfig.getAlternativePackage().equals(""))) {
                vibrate();
                Uri uri = Uri.parse("market://details?id=" + remoteConfig.getAlternativePackage());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + remoteConfig.getAlternativePackage())));
                }
            } else if ((remoteConfig != null) && (remoteConfig.getVersionCode() > 70)) {
                vibrate();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
            return;
        } else if (v == closeMessageButton) {
            // Hides the banner for this session only; nothing is saved to preferences.
            messageContainer.setVisibility(View.GONE);
            return;
        } else {
            return;
        }
        resetPlayer();
    }

    @Override
    public void onBackPressed() {
        // With lyrics open, back only resets the player, which also closes the lyrics. With lyrics
        // closed, the first back in playlist mode turns playlist mode off and resets the player. A
        // back outside playlist mode stops audio, opens SplashActivity and finishes this activity.
        if (!lyricsVisible) {
            if (playlistEnabled) {
                touchHelper.attachToRecyclerView(audioRecycler);
                playlistEnabled = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                showToast(getResources().getString(R.string.playlist_off));
            } else {
                stopAudio();
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        resetPlayer();
    }

    @Override
    public void onDestroy() {
        // Releases the player, also one left with no current track, removes the pending tick and
        // stops the shake detector before the activity goes away. adView is non-null only when
        // the banner was created.
        stopAudio();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The banner follows the activity lifecycle: it resumes here after the superclass call,
        // and onPause pauses it before the superclass call.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}

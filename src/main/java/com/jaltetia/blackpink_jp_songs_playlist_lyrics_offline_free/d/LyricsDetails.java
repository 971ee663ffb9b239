package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * One app of the other-apps panel, as the remote config lists it. Every field stays null until
 * set, and each getter returns the stored reference unchanged.
 */
public class LyricsDetails {

    private String description;
    private String title;
    private String packageName;
    private String image;
    private String denyCountry;
    private String condPackage;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCondPackage() {
        return condPackage;
    }

    public void setCondPackage(String condPackage) {
        this.condPackage = condPackage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDenyCountry() {
        return denyCountry;
    }

    public void setDenyCountry(String denyCountry) {
        this.denyCountry = denyCountry;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

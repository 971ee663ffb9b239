package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * One affiliate of the promo strip, as the remote config lists it. Every field stays null until
 * its setter is called, and each getter returns exactly what was stored.
 */
public class LyricsBundle {

    private String title;
    private String affiliate;
    private String image;
    private String description;
    private String allowCountry;

    public String getAllowCountry() {
        return allowCountry;
    }

    public void setAllowCountry(String allowCountry) {
        this.allowCountry = allowCountry;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

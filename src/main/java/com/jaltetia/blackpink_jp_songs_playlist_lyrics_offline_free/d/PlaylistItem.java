package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * One playlist entry. Until they are set, count and duration are 0, the featured, enabled and
 * favorite flags are false, and every string is null.
 */
public class PlaylistItem {

    private int count;
    private int duration;
    private boolean enabled;
    private boolean featured;
    private boolean favorite;

    private String title;
    private String artist;
    private String imageUrl;
    private String lyrics;
    private String romanization;
    private String translation;

    /**
     * Null until setImageUrl is called.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setIndex(int index) {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getArtist() {
        return artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * Returns 0 if setCount was never called.
     */
    public int getCount() {
        return count;
    }

    public void setRomanization(String romanization) {
        this.romanization = romanization;
    }

    /**
     * Returns 0 if setDuration was never called.
     */
    public int getDuration() {
        return duration;
    }

    public String getRomanization() {
        return romanization;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFavorite() {
        return favorite;
    }
}

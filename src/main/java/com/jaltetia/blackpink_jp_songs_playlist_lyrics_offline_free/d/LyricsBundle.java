package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * Holds the text of one song. Every field stays null until its setter is called, and each getter
 * returns exactly what was stored.
 */
public class LyricsBundle {

    private String title;
    private String artist;
    private String lyrics;
    private String romanization;
    private String translation;

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getRomanization() {
        return romanization;
    }

    public void setRomanization(String romanization) {
        this.romanization = romanization;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

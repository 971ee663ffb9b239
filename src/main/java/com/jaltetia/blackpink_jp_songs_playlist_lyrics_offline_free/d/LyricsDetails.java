package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * Has the same fields as LyricsBundle plus notes. Every field stays null until set, and each
 * getter returns the stored reference unchanged.
 */
public class LyricsDetails {

    private String notes;
    private String title;
    private String artist;
    private String lyrics;
    private String romanization;
    private String translation;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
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

    public String getRomanization() {
        return romanization;
    }

    public void setRomanization(String romanization) {
        this.romanization = romanization;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

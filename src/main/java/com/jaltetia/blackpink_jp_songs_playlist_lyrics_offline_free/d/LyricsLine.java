package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * One line of lyrics with its position. Position is 0 and every string is null until set.
 */
public class LyricsLine {

    private int position;
    private String text;
    private String translation;
    private String romanization;

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setPlaceholder(String placeholder) {
    }

    public String getRomanization() {
        return romanization;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setRomanization(String romanization) {
        this.romanization = romanization;
    }
}

/*
 * One mutable track record: an id and order, playback state (position, playing, repeat, lyrics
 * shown) and text for title, author, image, lyrics, translation and file name. Setters store
 * values unchecked and getters return them as stored, and no field is derived from another, so a
 * setter changes only its own field.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * One bundled track. Until they are set, id, order and playback position are 0, the repeat,
 * playing and lyrics-shown flags are false, and every string is null.
 */
public class PlaylistItem {

    /**
     * The int fields take any value, so a negative id or position is stored and returned as given.
     */
    private int id;
    private int order;
    private int playbackPosition;
    /**
     * These three flags are independent; setting one never touches another, so keeping them
     * consistent, for example repeat with playing, is up to callers.
     */
    private boolean playing;
    private boolean repeat;
    private boolean lyricsShown;

    /**
     * Strings are kept by reference, and a null passed to a setter comes back from its getter
     * unchanged.
     */
    private String title;
    private String author;
    private String image;
    private String lyrics;
    private String fileName;
    private String lyricsTranslation;

    /**
     * Null until setImage is called.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLyricsShown(boolean lyricsShown) {
        this.lyricsShown = lyricsShown;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLyricsTranslation() {
        return lyricsTranslation;
    }

    public void setLyricsTranslation(String lyricsTranslation) {
        this.lyricsTranslation = lyricsTranslation;
    }

    /**
     * Returns 0 if setId was never called.
     */
    public int getId() {
        return id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns 0 if setPlaybackPosition was never called.
     */
    public int getPlaybackPosition() {
        return playbackPosition;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isLyricsShown() {
        return lyricsShown;
    }
}

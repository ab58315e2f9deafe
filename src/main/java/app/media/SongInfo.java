/*
 * Message payload carrying title, artist and package from updateMusicInfo to MediaHandler.
 */
package app.media;

public final class SongInfo {
    public String title;
    public String artist;
    public String packageName;
}

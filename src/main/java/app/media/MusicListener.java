package app.media;

/**
 * Marks a listener of the music state; MusicStateHolder.listeners holds these.
 */
public interface MusicListener {
}

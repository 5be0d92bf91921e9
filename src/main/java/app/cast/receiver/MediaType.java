package app.cast.receiver;

import media.MediaTypeFactory;

/**
 * Declaration order fixes ordinals and values() order. Reordering changes both.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO;

    public static final MediaTypeFactory factory = new MediaTypeFactory();
}

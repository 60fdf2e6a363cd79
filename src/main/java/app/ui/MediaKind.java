package app.ui;

/**
 * Coarse media classification.
 */
public enum MediaKind {
    /**
     * Declaration order fixes ordinal(); reordering shifts any stored ordinal values.
     */
    VIDEO,
    AUDIO,
    PHOTO,
    OTHER,
    ERROR;
}

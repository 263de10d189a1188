package app.model;

/**
 * Bookmark language filter; stored as lang 1 (Thai) or 2 (English).
 */
public enum WordFilter {
    /**
     * kAll has no stored number; it selects both 1 and 2.
     */
    kThai, kEnglish, kAll
}

package app.model;

/**
 * A word list row: the head word and a detail line.
 */
public class WordItem {
    public String headword;
    public String detail;

    /**
     * detail is one free text line, e.g. the meaning for a category word.
     */
    public WordItem(String headword, String detail) {
        this.headword = headword;
        this.detail = detail;
    }
}

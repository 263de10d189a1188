package app.model;

/**
 * A bookmark: the word, its stored description and its language.
 */
public class WordEntry {
    public String word;
    public String description;
    /**
     * Only kThai or kEnglish come from a stored lang; kAll is a filter value.
     */
    public WordFilter language;
}

package app.model;

/**
 * One dictionary row (table Words, or Word in the vocabulary store).
 */
public class DictEntry {
    /**
     * Every field starts null until a query sets it.
     */
    public String word;
    public String meaning;
    public String category;
    public String related;
    public String synonyms;
    public String antonyms;
    public String sample;
    public String ds;
    public String rd;
}

package app.model;

/**
 * A word with a short text (meaning or gloss) and its tag in a synonym set; WebDictFragment also
 * uses it as a web dictionary tab (name, url).
 */
public class Choice {
    /**
     * Fields start null and tag 0; each use fills only the fields it needs.
     */
    public String word;
    public String meaning;
    public int tag;
    public String name;
    public String url;
}

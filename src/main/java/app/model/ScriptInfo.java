package app.model;

/**
 * Result of Dictionary.analyzeWord: whether the word is English (Latin A-Z first letter), whether a
 * leading "-" or "." was stripped, and the word after stripping.
 */
public class ScriptInfo {
    public boolean english;
    public boolean prefixed;
    /**
     * When prefixed is true, text lacks the leading "-" or "." of the input.
     */
    public String text;
}

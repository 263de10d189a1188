package app.model;

/**
 * A TOEFL word row: Vocab, Example (its gloss) and Partsofspeech.
 */
public class ToeflEntry {
    public String vocab;
    /**
     * example holds the word's gloss rather than a sample sentence.
     */
    public String example;
    public String partOfSpeech;
}

/*
 * Plain holder pairing a word with its description text.
 */
package app.model;

public class HistoryItem {
    public String word;
    public String description;
}

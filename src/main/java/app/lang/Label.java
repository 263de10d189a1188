/*
 * Holds a single mutable text string, given at construction.
 */
package app.lang;

public class Label {
    public String text;

    public Label(String text)
    {
        this.text = text;
    }
}

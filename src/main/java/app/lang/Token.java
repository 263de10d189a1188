/*
 * Holds an index, a label and an int of flags; the constructor leaves flags at zero.
 */
package app.lang;

public class Token {
    public int index;
    public String label;
    public int flags;

    public Token(int index, String label) {
        this.index = index;
        this.label = label;
    }
}

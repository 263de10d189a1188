/*
 * Holds an index, two code strings and a title, plus a checked flag that starts false; all fields
 * are public and mutable.
 */
package app.lang;

public class FlaggedRecord {
    public int index;
    public String firstCode;
    public String secondCode;
    public Boolean checked;
    public String title;

    public FlaggedRecord(int index, String firstCode, String secondCode, String title) {
        this.index = index;
        this.title = title;
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        checked = false;
    }
}

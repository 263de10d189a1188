package app.lang;

/**
 * One row of the translation source dialog: the source's title, its position in the list and
 * whether it is the checked one.
 */
public class SourceItem {
    public String title;
    public int index;
    public boolean checked;

    /**
     * Fields stay public and mutable, so the check can move between rows.
     */
    public SourceItem(String title, int index, boolean checked) {
        this.title = title;
        this.index = index;
        this.checked = checked;
    }
}

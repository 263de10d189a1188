/*
 * Groups a list of Part items under a title, storing both as given.
 */
package app.lang;

import java.util.List;

public class Section {
    public List<Part> items;
    public String title;

    public Section(List<Part> items, String title) {
        this.items = items;
        this.title = title;
    }
}

package app.model;

/**
 * A vocabulary category (table Vocabulary). tag "l" marks a category locked until purchase.
 */
public class CategoryInfo {
    public String vid;
    public String lang;
    public String title;
    public String des;
    public String tag;
    public String info;
    public String url;

    /**
     * Only vid is set; lang, title, des, tag, info and url stay null until filled.
     */
    public CategoryInfo(String vid) {
        this.vid = vid;
    }

    public CategoryInfo(String vid, String lang, String title, String des) {
        this.vid = vid;
        this.lang = lang;
        this.title = title;
        this.des = des;
    }
}

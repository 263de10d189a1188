package app.lang;

public class FlaggedRecord {
    public int code;
    public String sku;
    public String orderId;
    public Boolean acknowledged;
    public String title;

    public FlaggedRecord(int c, String s, String oid, String t) {
        code = c;
        title = t;
        sku = s;
        orderId = oid;
        acknowledged = false;
    }
}

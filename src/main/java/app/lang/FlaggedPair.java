package app.lang;

public class FlaggedPair {
    public String key, value;
    public Boolean acknowledged, pending;

    public FlaggedPair(String k, String v) {
        key = k;
        value = v;
        pending = acknowledged = false;
    }
}

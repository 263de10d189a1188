/*
 * Holds a key/value string pair with saved and picked flags, both starting false.
 */
package app.lang;

public class FlaggedPair {
    public String key, value;
    public Boolean saved, picked;

    public FlaggedPair(String k, String v) {
        key = k;
        value = v;
        picked = saved = false;
    }
}

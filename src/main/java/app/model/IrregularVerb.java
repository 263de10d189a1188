package app.model;

/**
 * The forms of an irregular verb: v0 base, v1 variant (may be null), v2 past, v3 past participle.
 */
public class IrregularVerb {
    /**
     * v1 may be null, so check it before showing or comparing it.
     */
    public String v0, v1, v2, v3;
}

package app.model;

/**
 * Word frequency band of a quiz level (lower <= f <= upper); limit is doubled on each retry.
 */
public class FrequencyRange {
    /**
     * Both bounds are inclusive, so equal lower and upper select a single value.
     */
    public int lower;
    public int upper;
    public int limit;
}

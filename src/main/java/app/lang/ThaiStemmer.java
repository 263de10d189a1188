package app.lang;

import java.util.Locale;

/**
 * Suffix stripping for English (Latin-script) words, despite the name: stem gives the part that
 * derived forms share, for prefix searches; toBaseForm turns an inflected verb into its base form.
 */
public class ThaiStemmer {

    // The suffixes the related-word search matches after a stem, longest first
    private static final String[] SUFFIXES = {"ment", "ness", "less", "ful", "ial", "ify", "ing", "ion",
            "ise", "ism", "ist", "ive", "ize", "ate", "ed", "ee", "er", "ly", "al", "ab", "or", "es", "s", "e"};

    /**
     * Strips the first matching suffix that leaves at least three letters, e.g. "arguing" gives
     * "argu"; a word with no such suffix is returned unchanged.
     */
    public static String stem(String word) {
        String w = word.toLowerCase(Locale.ENGLISH);
        // First match wins, so "kindness" loses "ness" to give "kind" rather than just its "s".
        for (String suffix : SUFFIXES) {
            if (w.endsWith(suffix) && w.length() - suffix.length() >= 3) {
                // The length test uses the lower-cased copy, but the cut keeps the word's own
                // case.
                return word.substring(0, word.length() - suffix.length());
            }
        }
        return word;
    }

    /**
     * "tried" and "tries" give "try", "stopped" gives "stop", "watches" gives "watch", "walks"
     * gives "walk"; any other word is returned unchanged.
     */
    public static String toBaseForm(String word) {
        String w = word.toLowerCase(Locale.ENGLISH);
        int n = w.length();
        String base;
        // Four-letter words skip this rule: "died" stays whole and "dies" only loses its "s".
        if (n > 4 && (w.endsWith("ied") || w.endsWith("ies"))) {
            return word.substring(0, n - 3) + "y";
        } else if (n > 5 && w.endsWith("ing")) {
            base = word.substring(0, n - 3);
        } else if (n > 4 && w.endsWith("ed")) {
            base = word.substring(0, n - 2);
        } else if (n > 4 && (w.endsWith("ches") || w.endsWith("shes") || w.endsWith("sses") || w.endsWith("xes"))) {
            return word.substring(0, n - 2);
        } else if (n > 3 && w.endsWith("s") && !w.endsWith("ss")) {
            return word.substring(0, n - 1);
        } else {
            return word;
        }
        // A doubled final consonant ("stopp", "runn") is undoubled; ll, ss, ff and zz stay
        int m = base.length();
        char last = Character.toLowerCase(base.charAt(m - 1));
        if (m > 2 && last == Character.toLowerCase(base.charAt(m - 2)) && "aeiouylsfz".indexOf(last) < 0) {
            return base.substring(0, m - 1);
        }
        return base;
    }
}

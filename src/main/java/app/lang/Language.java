/*
 * Maps short language codes to display data and guesses a language from the first character of a
 * text. The static lookups turn a code into a flag emoji string, a region code, a three-letter
 * code, an English name or a name read from app string resources. Each compares the code against
 * fixed literals and passes through or defaults any code it does not list, and each throws
 * NullPointerException on a null code. detectLanguage classifies the first char by its Unicode
 * block through the private is* helpers. For Latin, CJK and Arabic script it consults the default
 * SharedPreferences to choose among languages that share that script.
 */
package app.lang;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.R;

import java.io.Serializable;

/**
 * Implements Serializable, and code is the only instance field written when an instance is
 * serialized.
 */
public class Language implements Serializable {
    /**
     * The field is public, so detectLanguage can replace a null code directly; getCode and setCode
     * read and write this same field.
     */
    public String code;

    /**
     * Stores the code exactly as given, without checking it against the codes the static lookups
     * know, so any string, including null, is accepted.
     */
    public Language(String code) {
        this.setCode(code);
        this.setRtl(false);
        this.setPreloaded(false);
        this.setCached(false);
        this.setVisible(false);
        this.setEnabled(false);
        this.setRomanized(false);
        this.setFallback(null);
    }

    public void setFallback(String fallback) {    }

    public void setRomanized(Boolean romanized) {
        romanized.booleanValue();
    }

    public void setEnabled(Boolean enabled) {
        enabled.booleanValue();
    }

    public void setVisible(Boolean visible) {
        visible.booleanValue();
    }

    public void setCached(Boolean cached) {
        cached.booleanValue();
    }

    public void setPreloaded(Boolean preloaded) {
        preloaded.booleanValue();
    }

    /**
     * Compares the code against each literal in turn, and the first equal one wins. Matching is
     * exact and case-sensitive, so "zh_CN" or "ZH-CN" yield an empty string, as does any unlisted
     * code. "hi" and "te" share one flag string.
     */
    public static String getFlag(String code) {
        String flag = "🇮🇳";

        if (code.equals("th")) flag = "🇹🇭";
        else if (code.equals("en")) flag = "\uD83C\uDDEC\uD83C\uDDE7"; // U+1F1EC, U+1F1E7
        else if (code.equals("fr")) flag = "\uD83C\uDDEB\uD83C\uDDF7";
        else if (code.equals("de")) flag = "\uD83C\uDDE9\uD83C\uDDEA";
        else if (code.equals("it")) flag = "\uD83C\uDDEE\uD83C\uDDF9";
        else if (code.equals("es")) flag = "\uD83C\uDDEA\uD83C\uDDF8";
        else if (code.equals("pt")) flag = "\uD83C\uDDF5\uD83C\uDDF9";
        else if (code.equals("ar")) flag = "\uD83C\uDDF8\uD83C\uDDE6";
        else if (code.equals("fa")) flag = "\uD83C\uDDEE\uD83C\uDDF7";
        else if (code.equals("ro")) flag = "\uD83C\uDDF7\uD83C\uDDF4";
        else if (code.equals("ru")) flag = "\uD83C\uDDF7\uD83C\uDDFA";
        else if (code.equals("nl")) flag = "\uD83C\uDDF3\uD83C\uDDF1";
        else if (code.equals("pl")) flag = "\uD83C\uDDF5\uD83C\uDDF1";
        else if (code.equals("ja")) flag = "\uD83C\uDDEF\uD83C\uDDF5";
        else if (code.equals("ko")) flag = "\uD83C\uDDF0\uD83C\uDDF7";
        else if (code.equals("vi")) flag = "\uD83C\uDDFB\uD83C\uDDF3";
        else if (code.equals("zh-cn")) flag = "\uD83C\uDDE8\uD83C\uDDF3"; // 🇨🇳
        else if (code.equals("zh-tw")) flag = "\uD83C\uDDF9\uD83C\uDDFC"; // 🇹🇼
        else if (code.equals("km")) flag = "\uD83C\uDDF0\uD83C\uDDED"; // U+1F1F0, U+1F1ED
        else if (code.equals("lo")) flag = "\uD83C\uDDF1\uD83C\uDDE6"; // U+1F1F1, U+1F1E6
        else if (code.equals("my")) flag = "\uD83C\uDDF2\uD83C\uDDF2"; // U+1F1F2, U+1F1F2
        else if (code.equals("ms")) flag = "\uD83C\uDDF2\uD83C\uDDFE"; // &#x1F1F2;&#x1F1FE;
        else if (code.equals("tl")) flag = "\uD83C\uDDF5\uD83C\uDDED"; // U+1F1F5, U+1F1ED
        else if (code.equals("el")) flag = "\uD83C\uDDEC\uD83C\uDDF7"; // U+1F1EC, U+1F1F7
        else if (code.equals("id")) flag = "\uD83C\uDDEE\uD83C\uDDE9"; // 🇮🇩
        else if (code.equals("bn")) flag = "\uD83C\uDDE7\uD83C\uDDE9"; // 🇧🇩
        else if (code.equals("ur")) flag = "\uD83C\uDDF5\uD83C\uDDF0"; // 🇵🇰
        else if (code.equals("hi") || code.equals("te")) flag = "\uD83C\uDDEE\uD83C\uDDF3"; // 🇮🇳
        else if (code.equals("tr")) flag = "\uD83C\uDDF9\uD83C\uDDF7";
        else if (code.equals("am")) flag = "\uD83C\uDDEA\uD83C\uDDF9";
        else if (code.equals("ta")) flag = "\uD83C\uDDF1\uD83C\uDDF0";
        else if (code.equals("sv")) flag = "\uD83C\uDDF8\uD83C\uDDEA"; // SE
        else flag = "";

        return flag;
    }

    /**
     * Only the two Chinese variants are rewritten, e.g. "zh-tw" becomes "tw". Every other code,
     * such as "th", is returned unchanged.
     */
    public static String toRegionCode(String code) {
        if (code.equals("zh-cn")) return "cn";
        else if (code.equals("zh-tw")) return "tw";
        else return code;
    }

    /**
     * Maps seven codes to the strings in the switch, e.g. "ko" to "kor" and "ja" to "jp". Anything
     * else, e.g. "de", falls out of the switch and is returned unchanged.
     */
    public static String toIso3Code(String code) {
        switch (code) {
            case "vi":
                return "vie";
            case "fr":
                return "fra";
            case "es":
                return "spa";
            case "ja":
                return "jp";
            case "ko":
                return "kor";
            case "ar":
                return "ara";
            case "sv":
                return "swe";
        }

        return code;
    }

    // Guesses the language from the script of the first character.
    public static Language detectLanguage(String text, String fallback) {
        // A null or empty text yields null rather than a Language, so callers must check the
        // result before using it.
        if (text == null || text.length() < 1) return null;

        // Relies on App.getAppContext() returning a usable context. The keys "roman", "cjk" and
        // "ara" pick the language for scripts that several languages share.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());

        // This is the result when no script test matches, e.g. for Hebrew or any other script not
        // tested below.
        Language language = new Language("en");
        boolean found = false;

        // Only the first char is inspected, so "abc日本" counts as Latin. A character above U+FFFF
        // arrives here as a surrogate half, matches no block test and leaves the result at "en".
        char c = text.charAt(0);

        // Latin is tested first and includes Basic Latin, so text starting with a digit, a space
        // or ASCII punctuation, e.g. "3 ก", also takes the Latin branch.
        if (Language.isLatin(c)) {
            // A fallback supplied by the caller overrides the stored preference. It is consulted
            // only for Latin, CJK and Arabic first characters and is ignored for every other
            // script.
            if (fallback == null) fallback = sharedPrefs.getString("roman", "en");

            language = new Language(fallback);
        } else {
            // isCjk also covers CJK symbols and punctuation, so a leading ideographic punctuation
            // mark also selects the "cjk" preference, with a default of "zh-cn".
            if (Language.isCjk(c)) {
                if (fallback == null) fallback = sharedPrefs.getString("cjk", "zh-cn");

                language = new Language(fallback);

                found = true;
            } else {
                // The three tests below are separate ifs, but their Unicode blocks do not overlap,
                // so at most one of them sets the language.
                if (Language.isKangxiRadical(c)) {
                    language = new Language("zh-cn");

                    found = true;
                }

                // Halfwidth and Fullwidth Forms count as Japanese, so a fullwidth Latin letter or
                // a halfwidth katakana at the start gives "ja".
                if (Language.isJapanese(c)) {
                    language = new Language("ja");

                    found = true;
                }

                if (Language.isHangul(c)) {
                    language = new Language("ko");

                    found = true;
                }
            }

            // found is true here only after a CJK, Kangxi, Japanese or Hangul match, and in that
            // case both script chains below are skipped.
            if (!found) {
                if (Language.isThai(c)) {
                    language = new Language("th");
                } else if (Language.isArabic(c)) {
                    // Arabic script uses the "ara" preference, with a default of "ar", unless a
                    // fallback was given, so a stored value such as "fa" or "ur" can be returned
                    // for the same script.
                    if (fallback == null) fallback = sharedPrefs.getString("ara", "ar");

                    language = new Language(fallback);

                    // Only the Arabic branch marks the result as right-to-left. The call comes
                    // after construction because the constructor passes false.
                    language.setRtl(true);
                } else if (Language.isCyrillic(c)) {
                    language = new Language("ru");
                } else if (Language.isGreek(c)) {
                    language = new Language("el");
                }
            } else found = true;

            // This chain still runs after a Thai, Arabic, Cyrillic or Greek match because those
            // branches leave found false. Its blocks are disjoint from theirs, so it cannot
            // overwrite that result. Trace: "Привет" fails every test above until isCyrillic sets
            // "ru", then every test here fails and "ru" is returned.
            if (!found) {
                if (Language.isBengali(c)) {
                    language = new Language("bn");
                } else if (Language.isDevanagari(c)) {
                    language = new Language("hi");
                } else if (Language.isKhmer(c)) {
                    language = new Language("km");
                } else if (Language.isTamil(c)) {
                    language = new Language("ta");
                } else if (Language.isEthiopic(c)) {
                    language = new Language("am");
                } else if (Language.isLao(c)) {
                    language = new Language("lo");
                } else if (Language.isMyanmar(c)) {
                    language = new Language("my");
                } else if (Language.isTelugu(c)) {
                    language = new Language("te");
                }
            }
        }

        // The Latin, CJK and Arabic branches build the Language from a fallback string, and this
        // guard replaces a null code there with "en".
        if (language.code == null) language.code = "en";

        return language;
    }

    /**
     * Unlisted codes, including "en", return "English". Both Chinese variants share the name
     * "Chinese".
     */
    public static String getEnglishName(String code) {
        String name = "English";

        // Matching is exact and case-sensitive, e.g. "FR" returns "English", and a null code makes
        // the String switch throw NullPointerException.
        switch (code) {
            case "fr":
                name = "French";
                break;
            case "es":
                name = "Spanish";
                break;
            case "de":
                name = "German";
                break;
            case "it":
                name = "Italian";
                break;
            case "ar":
                name = "Arabic";
                break;
            case "nl":
                name = "Dutch";
                break;
            case "pt":
                name = "Portuguese";
                break;
            case "fa":
                name = "Persian";
                break;
            case "ro":
                name = "Romanian";
                break;
            case "ru":
                name = "Russian";
                break;
            case "pl":
                name = "Polish";
                break;
            case "zh-cn":
            case "zh-tw":
                name = "Chinese";
                break;
            case "ja":
                name = "Japanese";
                break;
            case "ko":
                name = "Korean";
                break;
            case "th":
                name = "Thai";
                break;
            case "km":
                name = "Khmer";
                break;
            case "lo":
                name = "Lao";
                break;
            case "my":
                name = "Burmese";
                break;
            case "ms":
                name = "Malaysian";
                break;
            case "id":
                name = "Indonesian";
                break;
            case "ur":
                name = "Urdu";
                break;
            case "hi":
                name = "Hindi";
                break;
            case "te":
                name = "Telugu";
                break;
            case "bn":
                name = "Bengali";
                break;
            case "tr":
                name = "Turkish";
                break;
            case "el":
                name = "Greek";
                break;
            case "am":
                name = "Amharic";
                break;
            case "ta":
                name = "Tamil";
                break;
            case "sv":
                name = "Swedish";
                break;
            case "tl":
                name = "Filipino";
                break;
            case "vi":
                name = "Vietnamese";
                break;
        }

        return name;
    }

    /**
     * Unlike getEnglishName, the two Chinese variants read different resources ("zh-tw" reads
     * R.string.Taiwan), and "en" is also looked up in resources. Unlisted codes return the literal
     * "English" without touching resources.
     */
    public static String getLocalizedName(Resources resources, String code) {
        String name = "English";

        int resId;

        switch (code) {
            case "en":
                resId = R.string.English;
                break;
            case "fr":
                resId = R.string.French;
                break;
            case "es":
                resId = R.string.Spanish;
                break;
            case "de":
                resId = R.string.German;
                break;
            case "it":
                resId = R.string.Italian;
                break;
            case "ar":
                resId = R.string.Arabic;
                break;
            case "nl":
                resId = R.string.Dutch;
                break;
            case "pt":
                resId = R.string.Portuguese;
                break;
            case "fa":
                resId = R.string.Persian;
                break;
            case "ro":
                resId = R.string.Romanian;
                break;
            case "ru":
                resId = R.string.Russian;
                break;
            case "pl":
                resId = R.string.Polish;
                break;
            case "zh-cn":
                resId = R.string.Chinese;
                break;
            case "ja":
                resId = R.string.Japanese;
                break;
            case "ko":
                resId = R.string.Korean;
                break;
            case "th":
                resId = R.string.Thai;
                break;
            case "vi":
                resId = R.string.Vietnamese;
                break;
            case "km":
                resId = R.string.Khmer;
                break;
            case "lo":
                resId = R.string.Lao;
                break;
            case "my":
                resId = R.string.Burmese;
                break;
            case "ms":
                resId = R.string.Malaysian;
                break;
            case "id":
                resId = R.string.Indonesian;
                break;
            case "ur":
                resId = R.string.Urdu;
                break;
            case "hi":
                resId = R.string.Hindi;
                break;
            case "te":
                resId = R.string.Telugu;
                break;
            case "bn":
                resId = R.string.Bengali;
                break;
            case "tr":
                resId = R.string.Turkish;
                break;
            case "el":
                resId = R.string.Greek;
                break;
            case "am":
                resId = R.string.Amharic;
                break;
            case "ta":
                resId = R.string.Tamil;
                break;
            case "sv":
                resId = R.string.Swedish;
                break;
            case "tl":
                resId = R.string.Filipino;
                break;
            case "zh-tw":
                resId = R.string.Taiwan;
                break;
            // Returning here skips getString, so resId is read only after a case has assigned it.
            default:
                return name;
        }

        // The text comes from the given Resources, so it follows that object's configured locale.
        name = resources.getString(resId);

        return name;
    }

    /**
     * Covers the base Arabic block, its supplement and both presentation-form blocks, so
     * contextual glyph forms are also detected as Arabic.
     */
    private static boolean isArabic(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC_SUPPLEMENT
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B);
    }

    /**
     * This public check is narrower than isLatin: accented letters in Latin-1 Supplement or in the
     * extended blocks return false here.
     */
    public static boolean isBasicLatin(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN);
    }

    private static boolean isBengali(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BENGALI);
    }

    private static boolean isMyanmar(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.MYANMAR
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.MYANMAR_EXTENDED_A);
    }

    /**
     * Besides ideographs, this accepts compatibility forms and ideographs, the radicals
     * supplement, symbols and punctuation, and enclosed letters and months, so a character such as
     * the ideographic full stop counts as CJK.
     */
    public static boolean isCjk(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS);
    }

    /**
     * In detectLanguage these blocks go straight to "zh-cn" and bypass the "cjk" preference that
     * the isCjk branch uses.
     */
    private static boolean isKangxiRadical(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KANGXI_RADICALS
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS);
    }

    private static boolean isEthiopic(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ETHIOPIC
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ETHIOPIC_EXTENDED
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ETHIOPIC_EXTENDED_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ETHIOPIC_SUPPLEMENT);
    }

    /**
     * Greek Extended letters also map to "el" in detectLanguage.
     */
    private static boolean isGreek(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GREEK
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GREEK_EXTENDED);
    }

    private static boolean isDevanagari(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI_EXTENDED);
    }

    private static boolean isJapanese(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HIRAGANA
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

    private static boolean isKhmer(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KHMER
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KHMER_SYMBOLS);
    }

    /**
     * Covers the jamo blocks and the precomposed syllables, so single letters and full syllables
     * both give "ko".
     */
    private static boolean isHangul(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_JAMO
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HANGUL_SYLLABLES);
    }

    private static boolean isLao(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LAO);
    }

    /**
     * Includes Latin-1 Supplement and the extended blocks alongside Basic Latin, so accented text,
     * e.g. text starting with "é", still goes through the "roman" preference.
     */
    private static boolean isLatin(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_EXTENDED_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_EXTENDED_B
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_EXTENDED_C
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.LATIN_EXTENDED_D);
    }

    /**
     * In detectLanguage, a character from any of these Cyrillic blocks gives "ru", whatever
     * Cyrillic-script language the text is written in.
     */
    private static boolean isCyrillic(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC_EXTENDED_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC_EXTENDED_B);
    }

    private static boolean isTamil(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.TAMIL);
    }

    private static boolean isTelugu(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.TELUGU
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.TELUGU);
    }

    private static boolean isThai(char c) {
        return (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.THAI);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRtl(Boolean rtl) {
        rtl.booleanValue();
    }
}

package app.lang;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One translation source for a language pair. code is the engine name that AppSettings stores
 * per tab (default "Google"); load builds the url that translates a word.
 */
public class Part {
    public String code;
    public boolean selected;
    public String url;
    // The page address, with {s} for the source code, {t} for the target code and {w} for the word
    private final String template;

    public Part(String code, String template) {
        this.code = code;
        this.template = template;
    }

    /**
     * Google and Glosbe serve every pair; Longdo is offered only between Thai and English.
     */
    public static List<Part> loadParts(String sourceCode, String targetCode) {
        // A new list each call, so selected and url start unset on every source.
        List<Part> parts = new ArrayList<>();
        parts.add(new Part("Google", "https://translate.google.com/?sl={s}&tl={t}&text={w}&op=translate"));
        parts.add(new Part("Glosbe", "https://glosbe.com/{s}/{t}/{w}"));
        // Case-sensitive: "TH" or "EN" do not get the third source.
        if ((sourceCode.equals("th") && targetCode.equals("en")) || (sourceCode.equals("en") && targetCode.equals("th"))) {
            parts.add(new Part("Longdo", "https://dict.longdo.com/mobile.php?search={w}"));
        }
        return parts;
    }

    public void load(String sourceCode, String targetCode, String word) {
        // Only the word is URL-encoded, e.g. "ice cream" becomes "ice%20cream"; the codes go in as
        // given.
        url = template.replace("{s}", sourceCode).replace("{t}", targetCode).replace("{w}", Uri.encode(word));
    }
}

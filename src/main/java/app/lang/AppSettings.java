/*
 * Static getters and setters over one private SharedPreferences store, kept in the shared prefs
 * field, plus helpers that turn display pixels into density-independent sizes. initPrefs must run
 * before most calls. Only getUsageCount, getM and getHlp call it themselves, a few other getters
 * return a fixed fallback when prefs is null, and the rest use prefs directly. Every setter writes
 * through an editor with apply(), so later reads see the new value at once while the disk write
 * happens in the background. The consume methods and checkAndMarkVersion read a flag and then
 * overwrite it, so they report a different result only on their first call.
 */
package app.lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.data.Dictionary;

import info.thana.thaidictquick.App;

public class AppSettings {
	/**
	 * Stays null until initPrefs assigns it, and every accessor reads this one shared field.
	 */
	public static SharedPreferences prefs;
    /**
     * Changes only as a side effect of loadSuggestionMode, so it keeps 20 until that method runs.
     */
    public static int pageSize = 20;

    public static int loadSuggestionMode() {
        // The stored value is returned unchanged, while pageSize only distinguishes 1, which gives
        // 16, from every other value, which gives 20; with nothing stored the default 1 makes
        // pageSize 16.
        int mode = prefs.getInt(Dictionary.suggestionModeKey, 1);
        pageSize = mode == 1 ? 16 : 20;
		return mode;
    }

    public static String getEnglishVoice() {
		return prefs.getString("ENV", "en-GB-language");
	}


	public static String getThaiVoice() {
		return prefs.getString("TNV", "en-GB-language");
	}

    public static int getAcad() {
        return prefs.getInt("acad", 0);
    }

    public static void setAcad(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("acad", val);
        editor.apply();
    }

    /**
     * Opens the store on demand. If it is still null afterwards, this returns 1 rather than the
     * stored default 0.
     */
    public static int getUsageCount() {
        if (prefs == null)
            initPrefs();
        if (prefs == null)
            return 1;
        return prefs.getInt("wcn", 0);
    }

    /**
     * Reading through getUsageCount lets this run before any other code has called initPrefs.
     */
    public static void incrementUsageCount() {
        // Read and write are not atomic, so two concurrent callers can both read the same count
        // and store the same count + 1, losing one increment.
        int count = getUsageCount();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("wcn", count + 1);
        editor.apply();
    }

    /**
     * Uses the application context, so the store does not depend on any activity. Calling this
     * again just reassigns the field to the store with the same name.
     */
    public static void initPrefs() {
        prefs = App.getAppContext().getSharedPreferences(
                "com.example.thaidictquick.p", Context.MODE_PRIVATE);
    }

    /**
     * Width in dp is widthPixels / density, truncated. For example, 720 px at density 2 gives 360
     * dp, which passes a 320 dp check. A density of 0 returns false instead of dividing by zero.
     */
    public static boolean isScreenWidthAtLeast(WindowManager wm, int dpValue) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density; // 1: 160, 1.5: 240, 2: 320
        int widthPixels = dm.widthPixels;

        if (density == 0) {
            return false;
        }
        int widthDp = (int) (widthPixels / density);
        return widthDp >= dpValue;
    }

    /**
     * Screens at least 320 dp wide get a fixed 300 by 400 size. Narrower ones get their dp size
     * minus adj, with the height cut scaled by the height/width ratio. For example, 240 by 320 px
     * at density 1 with adj 20 gives width 220, and 20 × 1.333 truncates to 26, so height is 294.
     * isScreenWidthAtLeast reads the display metrics a second time.
     */
    public static Dimensions computeWindowSize(WindowManager wm, int adj) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density; // 1: 160, 1.5: 240, 2: 320
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        if (isScreenWidthAtLeast(wm, 320)) {
            return new Dimensions(300, 400);
        } else if (density != 0) {
            // Returns width then height
            return new Dimensions((int) (widthPixels / density) - adj, (int) (heightPixels / density) - (int) (adj * (float) (heightPixels / (float) widthPixels)));
        } else {
            // Without a density, raw pixels are returned and adj is ignored.
            return new Dimensions(widthPixels, heightPixels);
        }
    }

    /**
     * Applies the same dp conversion as computeWindowSize but with no 320 dp cutoff. For example,
     * 720 by 1280 px at density 2 with adj 10 gives width 350, and 10 × 1.777 truncates to 17, so
     * height is 623.
     */
    public static Dimensions computeScaledSize(WindowManager wm, int adj) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density; // 1: 160, 1.5: 240, 2: 320
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        if (density != 0) {
            return new Dimensions((int) (widthPixels / density) - adj, (int) (heightPixels / density) - (int) (adj * (float) (heightPixels / (float) widthPixels)));
        } else {
            return new Dimensions(widthPixels ,heightPixels);
        }
    }

    /**
     * An unset key reads as true, and the key is then cleared to false, so only the first call
     * ever returns true.
     */
    public static boolean consumeFirstRun() {
		boolean f = prefs.getBoolean("f", true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("f", false);
		editor.apply();
		return f;
	}

	/**
	 * Same read-then-clear pattern as consumeFirstRun, on its own key.
	 */
	public static boolean consumeF31Flag() {
		Boolean f31 = prefs.getBoolean("f31", true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("f31", false);
		editor.apply();
		return f31;
	}

	/**
	 * Same read-then-clear pattern, on a separate key.
	 */
	public static boolean consumeFlFlag() {
		boolean fl = prefs.getBoolean("fl", true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("fl", false);
		editor.apply();
		return fl;
	}

    public static void setT(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("t", val);
        editor.apply();
    }

    public static void setT2(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("t2", val);
        editor.apply();
    }

    public static void setH(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("h", val);
        editor.apply();
    }

    public static int getH() {
        return prefs.getInt("h", 0);
    }

    public static void setPp(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pp", val);
        editor.apply();
    }

    /**
     * Unlike getUsageCount, this does not try initPrefs and returns 0 while the store is missing.
     */
    public static int getPp() {
        if (prefs == null)
            return 0;
        return prefs.getInt("pp", 0);
    }

    public static void setSh(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sh", val);
        editor.apply();
    }

    public static int getSh() {
        return prefs.getInt("sh", 0);
    }

    public static void setLne(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lne", val);
        editor.apply();
    }

    public static int getLne() {
        return prefs.getInt("lne", 0);
    }

    public static void setOe(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("oe", val);
        editor.apply();
    }

    public static int getOe() {
        return prefs.getInt("oe", 0);
    }

    public static void setOt(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ot", val);
        editor.apply();
    }

    public static int getOt() {
        return prefs.getInt("ot", 0);
    }

    public static void setSy(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sy", val);
        editor.apply();
    }

    public static void setRw(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rw", val);
        editor.apply();
    }

    public static void setExn(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("exn", val);
        editor.apply();
    }

    public static void setImageSource(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("img", val);
        editor.apply();
    }

    public static void setAcas(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("acas", val);
        editor.apply();
    }

    public static int getAcas() {
        return prefs.getInt("acas", 0);
    }

	/**
	 * Defaults to 2 where most int getters here default to 0.
	 */
	public static int getT() {
		return prefs.getInt("t", 2);
	}

	public static int getT2() {
		return prefs.getInt("t2", 2);
	}

	public static int getRw() {
		return prefs.getInt("rw", 0);
	}

	public static int getSy() {
		return prefs.getInt("sy", 0);
	}

    public static int getExn() {
        return prefs.getInt("exn", 0);
    }

    public static void setOm(Boolean m) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("om", m);
        editor.apply();
    }

    public static Boolean getOm() {
        return prefs.getBoolean("om", true);
    }

    /**
     * Tries initPrefs once and returns false if the store is still unavailable.
     */
    public static Boolean getM() {
        if (prefs == null)
            initPrefs();
        if (prefs == null)
            return false;
        return prefs.getBoolean("m", false);
    }

    public static void setM(Boolean m) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("m", m);
        editor.apply();
    }

    /**
     * A missing store gives false while an unset key gives true, so the two cases return different
     * answers. getHlp, getBx, getNe and getNt behave the same way.
     */
    public static Boolean getPm1b() {
        if (prefs == null)
            return false;
        return prefs.getBoolean("pm1b", true);
    }

    public static void setPm1b(Boolean m) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pm1b", m);
        editor.apply();
    }

    public static Boolean getHlp() {
        if (prefs == null)
            initPrefs();
        if (prefs == null)
            return false;
        return prefs.getBoolean("hlp", true);
    }

    public static Boolean getBx() {
        if (prefs == null)
            return false;
        return prefs.getBoolean("bx", true);
    }

	public static Boolean getNf() {
		if (prefs == null)
			return false;
		return prefs.getBoolean("nf", false);
	}

    public static void setNf(Boolean nf) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("nf", nf);
        editor.apply();
    }

	public static Boolean getNe() {
		if (prefs == null)
			return false;
		return prefs.getBoolean("ne", true);
	}

    public static void setNe(Boolean ne) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ne", ne);
        editor.apply();
    }

	public static Boolean getNu() {
		if (prefs == null)
			return false;
		return prefs.getBoolean("nu", false);
	}

    public static void setNu(Boolean nu) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("nu", nu);
        editor.apply();
    }

	public static Boolean getNt() {
		if (prefs == null)
			return false;
		return prefs.getBoolean("nt", true);
	}

    public static void setNt(Boolean nt) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("nt", nt);
        editor.apply();
    }

	public static void setCol(int col) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("col", col);
		editor.apply();
	}

	public static int getCol() {
		return prefs.getInt("col", 0);
	}

	public static void setLv(int lv) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lv", lv);
		editor.apply();
	}

	public static void setMlv(int mlv) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mlv", mlv);
		editor.apply();
	}

	/**
	 * The default of 1 is where QuizLevel.getLevel starts on a fresh store.
	 */
	public static int getLv() {
		return prefs.getInt("lv", 1);
	}

	public static int getMlv() {
		return prefs.getInt("mlv", 1);
	}

	// Key of the form "<id>_<sp>"
	private static String languageKey(String sp, int id) {
		// For example, id 3 and sp "src" produce "3_src".
		return String.valueOf(id) + "_" + sp;
	}

	// Key of the form "<id>_<from>_<to>"
	private static String engineKey(String from, String to, int id) {
		// For example, id 3 with from "en" and to "th" produces "3_en_th".
		return String.valueOf(id) + "_" + from + "_" + to;
	}

	public static void setLanguage(int id, String sp, String lang) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(languageKey(sp, id), lang);
		editor.apply();
	}

	public static String getLanguage(int id, String sp) {
		// Falls back to "en" when no language was stored for this id and sp pair.
		return prefs.getString(languageKey(sp, id), "en");
	}

	public static void setEngine(String engine, String from, String to, int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(engineKey(from, to, id), engine);
		editor.apply();
	}
	public static String getEngine(String from, String to, int id) {
		return prefs.getString(engineKey(from, to, id), "Google");
	}

	/**
	 * Returns false the first time a given v is seen and records it under v + "__v", for example
	 * "abc__v". Every later call with the same v returns true.
	 */
	public static Boolean checkAndMarkVersion(String v) {
		Boolean b = prefs.getBoolean(v + "__v", false);
		if (!b) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(v + "__v", true);
			editor.apply();
		}
		return b;
	}

	/**
	 * The density is cached under "dd" after the first read, so later calls skip the display and
	 * keep returning that value. A stored 0 counts as not cached, so the display is read again.
	 */
	public static float getDensity(WindowManager wm) {
		float density = prefs.getFloat("dd", 0);
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			density = dm.density; // 1: 160, 1.5: 240, 2: 320
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("dd", density);
			editor.apply();
		}
		return density;
	}

	public static int getImageSource() {
		return prefs.getInt("img", 0);
	}

}

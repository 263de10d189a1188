/*
 * Routes dictionary, bookmark, history, quiz and vocabulary requests to database helpers, each
 * held in a static field, created from the application context on first use and then reused. Word
 * lookups pick one of two index databases by the word's first character: selectIndex and
 * pickIndex(true) send characters Language.isBasicLatin accepts to the primary index, while
 * pickIndexForWord sends them to the secondary one. Bookmark and history records are built from
 * the first few search matches joined into a description, and the preview builders join top lookup
 * keys, a divider and detail rows into one display string. The storage directory is the app files
 * directory, saved to preferences under "P" whenever it is computed.
 */
package app.data;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.SparseArray;

import info.thana.thaidictquick.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.lang.AppSettings;
import app.lang.Language;
import app.lang.ThaiStemmer;

import app.model.CategoryInfo;
import app.model.Choice;
import app.model.DictEntry;
import app.model.FrequencyRange;
import app.model.HistoryItem;
import app.model.IrregularVerb;
import app.model.QuizItem;
import app.model.ScriptInfo;
import app.model.ToeflEntry;
import app.model.WordEntry;
import app.model.WordFilter;

public class Dictionary {

  /**
   * Index file for words whose first character Language.isBasicLatin accepts, as routed by
   * selectIndex and pickIndex(true).
   */
  static public String primaryIndexFile = "xa4.ib";
  /**
   * Index file for all other first characters under selectIndex; pickIndexForWord uses it for
   * Basic Latin words instead.
   */
  static public String secondaryIndexFile = "xb4.ib";

  static public String quickDbName = "q.db";
  /**
   * Fallback returned by getDatabasePath when no path is stored; getDatabaseDirectory overwrites
   * it on every call.
   */
  static private String databaseDirectory = "/data/data/example.dictapp/databases/";

  static public String prefsName = "P_x";
  static public String themeKey = "T_x";
  static public String exitPromptKey = "Q_x";

  static public String autoSuggestKey = "hh";
  static public String textSizeKey = "Txx";
  static public String thaiPx2Table = "Px2";
  static public String suggestionModeKey = "md";

  /**
   * Cached helpers stay null until the matching getter or index picker first constructs them.
   */
  static public BookmarkDatabase bookmarkDb;
  static public ToeflDictHelper wordDb;
  static public HistoryDatabase historyDb;
  static public String lastWord;

  static EnglishDictHelper quickDb;
  static DictionaryDatabase primaryIndex;
  static DictionaryDatabase secondaryIndex;
  static VocabularyDictHelper vocabDb;
  static public String vocabDbName = "vo.db";

  /**
   * Tries buildPreview with up to 8 lookup keys first; only when that gives null, an empty string
   * or "--" does it fall back to describing each word of the phrase.
   */
  public static String buildSummary(String queryText) {
    String preview = Dictionary.buildPreview(queryText, 8);
    if (preview == null || preview.length() < 1 || preview.equals("--")) {
      String combined = "";

      // Example: "good, day" becomes "good day" and splits into "good" and "day", each written as
      // the word, a newline and tab, its short preview, and a blank line.
      String normalizedQuery = queryText.replace(",", "").replace(";", "");
      String[] tokens = normalizedQuery.split(" ");
      // A single word has nothing to split, so its failed preview is returned as is.
      if (tokens.length <= 1) {
        return preview;
      }

      // No direct hit: describe each word of the phrase separately
      for (String token : tokens) {
        String cleanToken = token.trim();
        String tokenPreview = Dictionary.buildShortPreview(cleanToken, 4);
        if (tokenPreview.length() <= 0) {
          continue;
        }
        cleanToken = cleanToken.concat("\n\t");
        combined = combined.concat(cleanToken.concat(tokenPreview).concat("\n\n"));
      }
      preview = combined;
    }
    return preview;
  }

  public static Cursor getQuestions() {
    return getQuickDb().listQuestions();
  }

  public static QuizItem getRecordById(int recordId) {
    return getQuickDb().findById(recordId);
  }

  public static List<QuizItem> searchRecords(String query) {
    return getQuickDb().searchByKeyword(query);
  }

  /**
   * Stored under key "P", which getDatabasePath reads; apply writes to disk asynchronously.
   */
  public static void saveDatabasePath(String path) {
    SharedPreferences.Editor editor = AppSettings.prefs.edit();
    editor.putString("P", path);
    editor.apply();
  }

  /**
   * Builds a map from a word to a list whose first item is its counterpart and whose rest are
   * extra terms split on the separator, ";" in English mode and "," otherwise.
   */
  public static HashMap<String, List<String>> buildTranslationMap(String query, Boolean englishMode) {
    String separator = englishMode ? ";" : ",";
    HashMap<String, List<String>> translations = new HashMap<>();

    // First pass: related entries keyed by entry.word, each list starting with the meaning and
    // continuing with the synonyms; only the first entry for a key is kept.
    for (DictEntry entry : Dictionary.pickIndexForWord(query).findRelated(query, separator)) {
      List<String> expansion = translations.get(entry.word);
      if (expansion == null) {
        expansion = new ArrayList<String>();
        expansion.add(entry.meaning);
        String synonymField = entry.synonyms;
        if (synonymField != null) {
          String[] synonymTokens = synonymField.split(separator);
          for (String token : synonymTokens) {
            // Length is checked before trimming, so " x" (two characters) is kept as "x" while a
            // lone "x" is dropped.
            if (token.length() >= 2) {
              expansion.add(token.trim());
            }
          }
        }
        translations.put(entry.word, expansion);
      }
    }

    // Second pass: synonym entries keyed by the meaning, each list starting with the word and
    // continuing with the related terms; keys already filled by the first pass are left untouched.
    for (DictEntry entry : Dictionary.selectIndex(query).findSynonyms(query, separator)) {
      List<String> expansion = translations.get(entry.meaning);
      if (expansion == null) {
        expansion = new ArrayList<String>();
        expansion.add(entry.word);
        String relatedText = entry.related;
        if (relatedText != null) {
          String[] relatedTokens = relatedText.split(separator);
          for (String token : relatedTokens) {
            if (token.length() >= 2) {
              expansion.add(token.trim());
            }
          }
        }
        translations.put(entry.meaning, expansion);
      }
    }

    return translations;
  }

  public static void clearHistory() {
    Dictionary.getHistoryDb().clearHistory();
  }

  /**
   * Re-adds every TOEFL word with its example as the description; words already bookmarked are
   * skipped by BookmarkDatabase.addBookmark.
   */
  public static void restoreBookmarks() {
    List<ToeflEntry> list = Dictionary.getWordDb().listToeflWords();
    for (ToeflEntry toeflInfo : list) {
      Dictionary.addBookmark(toeflInfo.vocab, toeflInfo.example);
    }
  }

  public static void addBookmarkFromSearch(String word) {
    int resultCount = 0;
    String translationList = "";
    boolean isEnglish = true;
    String lookupWord = null;

    List<DictEntry> entries = Dictionary.searchMatches(word);
    for (DictEntry entry : entries) {
      // The word's script is read once, on the first match; with no matches nothing is bookmarked.
      if (resultCount == 0) {
        ScriptInfo scriptInfo = Dictionary.analyzeWord(word);
        isEnglish = scriptInfo.english;
        lookupWord = word;
      }
      translationList = translationList.concat(entry.meaning).concat(", ");
      // Stops after the fourth meaning: with five matches the description is "m1, m2, m3, m4, ",
      // trailing separator included.
      if (++resultCount > 3) {
        break;
      }
    }

    if (resultCount > 0) {
      WordEntry bookmark = new WordEntry();
      bookmark.word = lookupWord;
      bookmark.language = isEnglish ? WordFilter.kEnglish : WordFilter.kThai;
      bookmark.description = translationList;

      BookmarkDatabase db = Dictionary.getBookmarkDb();
      if (db != null) {
        db.addBookmark(bookmark);
      }
    }
  }

  public static void addBookmark(String keyword, String description) {
    // The language is English when analyzeWord finds A to Z after any leading "-" or ".";
    // everything else is stored as Thai.
    ScriptInfo scriptInfo = analyzeWord(keyword);
    WordEntry bookmark = new WordEntry();
    bookmark.word = keyword;
    bookmark.language = scriptInfo.english ? WordFilter.kEnglish : WordFilter.kThai;
    bookmark.description = description == null ? "" : description;
    Dictionary.getBookmarkDb().addBookmark(bookmark);
  }

  /**
   * Records at most four meanings joined by ", " without a trailing separator; a word with no
   * matches is not recorded.
   */
  public static void addHistoryEntry(String word) {
    int resultCount = 0;
    String translationList = "";

    List<DictEntry> entries = Dictionary.searchMatches(word);
    for (DictEntry entry : entries) {
      if (!translationList.equals(""))
        translationList = translationList.concat(", ");
      translationList = translationList.concat(entry.meaning);
      resultCount++;
      if (resultCount > 3) {
        break;
      }
    }

    if (resultCount > 0) {
      HistoryDatabase db = Dictionary.getHistoryDb();
      HistoryItem historyItem = new HistoryItem();
      historyItem.word = word;
      historyItem.description = translationList;
      db.addHistory(historyItem);
    }
  }

  public static void removeBookmark(String word) {
    Dictionary.getBookmarkDb().removeBookmark(word);
  }

  public static ToeflEntry findWordInfo(String word) {
    return getWordDb().findToeflWord(word);
  }

  public static ArrayList<ToeflEntry> getAllWordInfos() {
    return getWordDb().listToeflWords();
  }

  public static String getWordText(String word) {
    return getPrimaryIndex().getMeanings(word);
  }

  public static IrregularVerb findVerbForms(String word) {
    return getWordDb().findVerbForms(word);
  }

  /**
   * Recomputes the path on every call, stores it in the static field and writes it to preferences;
   * it ends with "/" so callers can append a file name.
   */
  public static String getDatabaseDirectory() {
    String basePath = App.getAppContext().getFilesDir().getPath() + "/";
    databaseDirectory = basePath;
    Dictionary.saveDatabasePath(basePath);
    return databaseDirectory;
  }

  public static List<Choice> getAcademicWords() {
    return Dictionary.getPrimaryIndex().listEntries();
  }

  public static List<CategoryInfo> getAllCategories() {
    return getVocabDb().listVocabulary();
  }

  public static CategoryInfo findCategory(String vid) {
    return getVocabDb().findVocabulary(vid);
  }

  public static List<DictEntry> findCategoryWords(String vid) {
    return getVocabDb().findWordsByVid(vid);
  }

  public static boolean isBookmarked(String word) {
    return getBookmarkDb().isBookmarked(word);
  }

  public static boolean isInSecondary(String word) {
    return getSecondaryIndex().wordExists(word);
  }

  public static String getSecondaryValue(String word) {
    return getSecondaryIndex().getMeanings(word);
  }

  public static Cursor getHistory(long fromTime, long toTime) {
    return getHistoryDb().getHistoryRange(fromTime, toTime);
  }

  public static int getHistoryCount() {
    HistoryDatabase db = Dictionary.getHistoryDb();
    if (db == null) {
      return 0;
    }
    return db.getCount();
  }

  public static Cursor getBookmarkCursor(WordFilter wordType) {
    return getBookmarkDb().listBookmarks(wordType);
  }

  /**
   * Constructing a store copies its asset file into the files directory if missing, so the first
   * call may throw SQLiteException when that copy fails.
   */
  private static BookmarkDatabase getBookmarkDb() {
    if (bookmarkDb == null) {
      bookmarkDb = new BookmarkDatabase(App.getAppContext());
    }

    return bookmarkDb;
  }

  private static HistoryDatabase getHistoryDb() {
    if (historyDb == null) {
      historyDb = new HistoryDatabase(App.getAppContext());
    }

    return historyDb;
  }

  private static DictionaryDatabase getPrimaryIndex() {
    if (primaryIndex == null) {
      primaryIndex = new DictionaryDatabase(App.getAppContext(), primaryIndexFile);
    }

    return primaryIndex;
  }

  private static DictionaryDatabase getSecondaryIndex() {
    if (secondaryIndex == null) {
      secondaryIndex = new DictionaryDatabase(App.getAppContext(), secondaryIndexFile);
    }

    return secondaryIndex;
  }

  private static EnglishDictHelper getQuickDb() {
    if (quickDb == null) {
      quickDb = new EnglishDictHelper(App.getAppContext(), quickDbName);
    }

    return quickDb;
  }

  private static ToeflDictHelper getWordDb() {
    if (wordDb == null) {
      wordDb = new ToeflDictHelper(App.getAppContext());
    }

    return wordDb;
  }

  private static VocabularyDictHelper getVocabDb() {
    if (vocabDb == null) {
      vocabDb = new VocabularyDictHelper(App.getAppContext(), vocabDbName);
    }

    return vocabDb;
  }

  /**
   * Returns null for null or empty input, the primary index for a first character
   * Language.isBasicLatin accepts, and the secondary index otherwise, opening either on demand.
   */
  private static DictionaryDatabase selectIndex(String s) {
    DictionaryDatabase activeDb = null;
    if (s != null && s.length() != 0) {
      char ch = s.charAt(0);
      if (Language.isBasicLatin(ch)) {
        if (primaryIndex == null) {
          primaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.primaryIndexFile);
        }
        activeDb = primaryIndex;
      } else {
        if (secondaryIndex == null) {
          secondaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.secondaryIndexFile);
        }
        activeDb = secondaryIndex;
      }
    }
    return activeDb;
  }

  public static DictionaryDatabase pickIndex(boolean chooseEnglish) {
    if (chooseEnglish) {
      if (primaryIndex == null) {
        primaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.primaryIndexFile);
      }
      return primaryIndex;
    } else {
      if (secondaryIndex == null) {
        secondaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.secondaryIndexFile);
      }
      return secondaryIndex;
    }
  }

  /**
   * Reads column 0 as the word and column 1 as the description, matching listBookmarks; language
   * is left unset on the returned entries, and no rows gives an empty list.
   */
  public static ArrayList<WordEntry> getBookmarks(WordFilter listType) {
    ArrayList<WordEntry> bookmarks = new ArrayList<WordEntry>();
    BookmarkDatabase db = getBookmarkDb();
    Cursor cursor = db.listBookmarks(listType);
    if (cursor != null) {
      if (cursor.getCount() == 0) {
        cursor.close();
        return bookmarks;
      }

      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        WordEntry bookmark = new WordEntry();
        bookmark.description = cursor.getString(1);
        bookmark.word = cursor.getString(0);
        cursor.moveToNext();
        bookmarks.add(bookmark);
      }
      cursor.close();
    }
    return bookmarks;
  }

  /**
   * Example: "-cat" sets prefixed, keeps "cat" as text and, starting with C, is English; a lone
   * "-" is kept because stripping needs more than one character.
   */
  public static ScriptInfo analyzeWord(String inputWord) {
    ScriptInfo info = new ScriptInfo();

    String sanitizedWord = inputWord;
    if (sanitizedWord.length() > 1) {
      String prefix = sanitizedWord.substring(0, 1);
      if (prefix.equals("-") || prefix.equals(".")) {
        info.prefixed = true;
        sanitizedWord = sanitizedWord.substring(1);
      }
    }

    info.text = sanitizedWord;

    // Input shorter than two characters is padded with "_" so that substring(0, 2) cannot throw.
    // Only A-Z after upper-casing counts as English, so digits and accented letters count as not
    // English.
    String normalized = sanitizedWord;
    while (normalized.length() < 2) {
      normalized = normalized.concat("_");
    }
    normalized = normalized.substring(0, 2).toUpperCase();

    String primaryLetter = normalized.substring(0, 1);
    normalized.substring(1);

    if (primaryLetter.equals("A") || primaryLetter.equals("B") || primaryLetter.equals("C") ||
        primaryLetter.equals("D") || primaryLetter.equals("E") || primaryLetter.equals("F") ||
        primaryLetter.equals("G") || primaryLetter.equals("H") || primaryLetter.equals("I") ||
        primaryLetter.equals("J") || primaryLetter.equals("K") || primaryLetter.equals("L") ||
        primaryLetter.equals("M") || primaryLetter.equals("N") || primaryLetter.equals("O") ||
        primaryLetter.equals("P") || primaryLetter.equals("Q") || primaryLetter.equals("R") ||
        primaryLetter.equals("S") || primaryLetter.equals("T") || primaryLetter.equals("U") ||
        primaryLetter.equals("V") || primaryLetter.equals("W") || primaryLetter.equals("X") ||
        primaryLetter.equals("Y") || primaryLetter.equals("Z")) {
      info.english = true;
    } else {
      info.english = false;
      if (primaryLetter.equals("เ") || primaryLetter.equals("แ") ||
          primaryLetter.equals("โ") || primaryLetter.equals("ไ") ||
          primaryLetter.equals("ใ")) {
      }
    }

    return info;
  }

  /**
   * Prefers the path saved under "P", falling back to the static directory, also when preferences
   * are still null after initPrefs.
   */
  public static String getDatabasePath() {
    if (AppSettings.prefs == null)
      AppSettings.initPrefs();
    SharedPreferences preferences = AppSettings.prefs;
    if (preferences == null) {
      return databaseDirectory;
    }
    return preferences.getString("P", databaseDirectory);
  }

  public static List<String> getLookupKeys(String query, int limit) {
    return Dictionary.selectIndex(query).getTopMeanings(query, limit);
  }

  /**
   * freqCriteria is changed in place, so the caller sees the doubled limit afterwards: a limit of
   * 10 that succeeds at once comes back as 20.
   */
  public static List<Choice> queryWithRetry(FrequencyRange freqCriteria, boolean useEnglishIndex) {
    DictionaryDatabase index = Dictionary.pickIndex(useEnglishIndex);
    List<Choice> results;
    // The limit is doubled after every attempt, including the successful one
    do {
      results = index.randomWords(freqCriteria);
      freqCriteria.limit = freqCriteria.limit * 2;
    } while (results == null);
    return results;
  }

  public static SparseArray<List<Choice>> getSynsets(String word) {
    return getPrimaryIndex().getSynsets(word);
  }

  public static List<Choice> getTaggedSynsets() {
    return getPrimaryIndex().listTaggedSynsets();
  }

  /**
   * Builds a line of up to 8 distinct lookup keys, a divider, then one "word (category.) :
   * meaning" row per search hit; returns "-" for empty input and "--" when there are neither keys
   * nor hits.
   */
  public static String buildPreview(String query, int limit) {
    String preview = "";
    if (query == null || query.length() == 0) {
      return "-";
    }

    List<String> tokens = Dictionary.getLookupKeys(query, limit);
    int count = tokens.size();
    List<String> seen = new ArrayList<>();
    boolean truncated = false;

    int idx;
    // Only the first 8 keys are read; each kept key gets ", " unless it is the last key returned,
    // and "..." is added when the last kept key was not that one: keys a, b, a give "a, b, ..."
    // because the second a is skipped.
    for (idx = 0; idx < count && idx < 8; idx++) {
      String term = tokens.get(idx);
      boolean isDuplicate = false;
      for (String existing : seen) {
        if (existing.equals(term)) {
          isDuplicate = true;
          break;
        }
      }
      if (!isDuplicate) {
        seen.add(term);
        if (idx < count - 1) {
          preview = preview.concat(term).concat(", ");
          truncated = true;
        } else {
          preview = preview.concat(term);
          truncated = false;
        }
      }
    }

    if (truncated) {
      preview = preview.concat("...");
    }

    if (count != 0) {
      preview = preview.concat("\n----\n");
    } else {
      preview = "----\n";
    }
    // The preview is never empty here, so charAt(0) cannot throw.
    char firstChar = preview.charAt(0);
    // A Latin first character sets englishMode: the query is stemmed and searched in English mode.
    // A divider-only preview starts with "-", which is Latin.
    boolean englishMode = Language.isBasicLatin(firstChar);

    query = englishMode ? ThaiStemmer.stem(query) : query;
    List<DictEntry> results = Dictionary.searchPrimary(query, null, englishMode);
    for (DictEntry entry : results) {
      String label = entry.word;
      String posText = entry.category;
      if ((posText != null) && (posText.length() > 0)) {
        label = label + " (" + entry.category + ".) ";
      }
      label = label + " : ";
      preview = preview.concat(label + entry.meaning).concat("\n");
      // Counts hits on top of keys, so "--" is returned only when both are zero.
      count++;
    }

    if (count > 0) {
      return preview;
    }
    return "--";
  }

  /**
   * Same key line and divider as buildPreview but without search rows; with no keys it returns the
   * divider alone, so it never returns an empty string.
   */
  public static String buildShortPreview(String query, int limit) {
    String preview = "";
    if (query == null || query.length() == 0) {
      return "-";
    }

    List<String> tokens = Dictionary.getLookupKeys(query, limit);
    int count = tokens.size();
    List<String> seen = new ArrayList<>();
    boolean truncated = false;

    int idx;
    for (idx = 0; idx < count && idx < 8; idx++) {
      String term = tokens.get(idx);
      boolean isDuplicate = false;
      for (String existing : seen) {
        if (existing.equals(term)) {
          isDuplicate = true;
          break;
        }
      }
      if (!isDuplicate) {
        seen.add(term);
        if (idx < count - 1) {
          preview = preview.concat(term).concat(", ");
          truncated = true;
        } else {
          preview = preview.concat(term);
          truncated = false;
        }
      }
    }

    if (truncated) {
      preview = preview.concat("...");
    }

    if (count != 0) {
      preview = preview.concat("\n----\n");
    } else {
      preview = "----\n";
    }

    return preview;
  }

  public static DictEntry findExact(String word) {
    return Dictionary.selectIndex(word).getWord(word);
  }

  public static ArrayList<DictEntry> findMatches(String word) {
    DictionaryDatabase targetIndex = Dictionary.selectIndex(word);
    // Primary index words get getWordFull rows, secondary ones getWordRows.
    return (targetIndex == primaryIndex) ? targetIndex.getWordFull(word) : targetIndex.getWordRows(word);
  }

  public static ArrayList<DictEntry> searchMatches(String word) {
    return Dictionary.selectIndex(word).getWordSummary(word);
  }

  /**
   * Routed by pickIndexForWord, unlike searchPrimary which uses selectIndex.
   */
  public static ArrayList<DictEntry> searchSecondary(String word, boolean englishMode) {
    return Dictionary.pickIndexForWord(word).searchWords(word, englishMode);
  }

  public static ArrayList<DictEntry> searchPrimary(String keyword, String excludedWord, boolean englishMode) {
    return Dictionary.selectIndex(keyword).searchWordsLike(keyword, excludedWord, englishMode);
  }

  /**
   * Mirror of selectIndex: null for null or empty input, the secondary index for a first character
   * Language.isBasicLatin accepts, the primary index otherwise.
   */
  private static DictionaryDatabase pickIndexForWord(String s) {
    char ch;
    if (s == null || s.length() == 0) {
      return null;
    }
    ch = s.charAt(0);
    if (Language.isBasicLatin(ch)) {
      if (secondaryIndex == null) {
        secondaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.secondaryIndexFile);
      }
      return secondaryIndex;
    }
    if (primaryIndex == null) {
      primaryIndex = new DictionaryDatabase(App.getAppContext(), Dictionary.primaryIndexFile);
    }
    return primaryIndex;
  }
}

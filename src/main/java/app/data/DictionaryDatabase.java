/*
 * Copies a dictionary SQLite file from the app's assets to disk, opens it into db and then removes
 * the copied file, after which every query method reads through that one handle. Queries over the
 * Words, ac and synset tables turn rows into DictEntry or Choice objects field by field, while the
 * suggestion methods hand back open cursors whose rows fillSuggestions can copy in ranges. A
 * static copying flag shared by all instances makes a constructor wait while another one copies,
 * then reuse the db of Dictionary.primaryIndex or Dictionary.secondaryIndex when that handle
 * exists. Most searches build patterns for SQLite's REGEXP operator from suffix lists, and the
 * Thai searches drop rows by testing fixed Thai character sets at positions next to the match.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;
import com.mobilife.sqlitere.database.sqlite.SQLiteOpenHelper;

import info.thana.thaidictquick.App;
import info.thana.thaidictquick.SuggestionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.lang.ThaiStemmer;

import app.model.Choice;
import app.model.FrequencyRange;
import app.model.DictEntry;

/**
 * The SQLiteOpenHelper base gets version 1 and empty create and upgrade callbacks; the query
 * methods use the db field, which the constructor opens directly with SQLiteDatabase.openDatabase.
 */
public class DictionaryDatabase extends SQLiteOpenHelper {
	
	/**
	 * Handle used by every query method. It stays null when both copy-and-open attempts fail, and
	 * it is the same handle as Dictionary.primaryIndex.db or Dictionary.secondaryIndex.db when the
	 * constructor reuses one.
	 */
	private SQLiteDatabase db;	
	private String dbName = null;	
	/**
	 * Static, so one flag covers every instance. It is set just before an asset copy begins and
	 * cleared at the end of the constructor, and other constructors loop on it until it drops.
	 */
	private static boolean copying = false;
	
/**
 * Copies the asset named fileName to the database path, opens it, then deletes the file at
 * whichever path the last attempt wrote to. If any step on the first path throws, the same copy is
 * tried under Dictionary.getDatabaseDirectory(), and an error there is swallowed.
 */
public DictionaryDatabase(Context context, String fileName) {
		super(context, fileName, null, 1);
		
		this.dbName = fileName;
		// getDatabasePath() is used as a plain string prefix, so it has to end with a path
		// separator for the concatenation to name a file inside that folder.
		String fileWithPath = Dictionary.getDatabasePath() + fileName;
		
		try {
			boolean wasCopying = false;
			// Wait while another instance is copying a database
			while (copying) {
				wasCopying = true;
			}
			
			// wasCopying is true only if the loop above ran at least once, meaning another instance
			// was copying when this one started.
			if (wasCopying) {			
				// Reuse the database already opened by the other instance
				if (fileName.equals(Dictionary.primaryIndexFile)) {
					// Any file name other than Dictionary.primaryIndexFile is treated as the
					// secondary index.
					if (Dictionary.primaryIndex != null)
						db = Dictionary.primaryIndex.db;
				} else {
					if (Dictionary.secondaryIndex != null)
					    db = Dictionary.secondaryIndex.db;					
				}
				// Returning here skips the copy, the file deletion and the reset of copying. The
				// flag is already false at this point, because the wait loop exits only once it
				// is.
				if (db != null) {
					return;
				}		    
			}
			// Raised before the asset is touched, so a constructor that starts meanwhile waits in
			// the loop above instead of writing to the same file.
			copying = true;
			InputStream is = context.getAssets().open(fileName);
			// Opening the FileOutputStream truncates any file already at this path, so a copy left
			// there earlier is overwritten rather than appended to.
			OutputStream os = new FileOutputStream(fileWithPath);
			
			// Create a 4 MB buffer to read and write data in chunks
			byte[] buffer = new byte[0x400000];
			// Each read returns up to 4 MB. The loop writes exactly the number of bytes returned
			// and ends when read signals end of stream with -1.
			int dataAvailable = 0;
			
			// While we have data
			while ((dataAvailable = is.read(buffer)) > 0) {
			    // Write the data to the output file
			    os.write(buffer, 0, dataAvailable);
			}

			// Flush and close the output stream
			os.flush();
			os.close();
			// Close the input stream
			is.close();
			
			// Try to open the database file and store a link to it in db
			db = SQLiteDatabase.openDatabase(fileWithPath, null, 1);
	
		} // failure to open asset
		catch (Exception e) {
			// The first copy or open failed, so the copy is retried into the database directory.
			// A failure here leaves db null, which is why several query methods return empty
			// results when db is null.
			fileWithPath = Dictionary.getDatabaseDirectory() + fileName;
			// Repeats the copy against the directory path. An exception thrown here is dropped
			// silently.
			try {
			    InputStream is = context.getAssets().open(fileName);
			    OutputStream os = new FileOutputStream(fileWithPath);

			    // Create a 4 MB buffer to read and write data in chunks
			    byte[] buffer = new byte[0x400000];
			    int dataAvailable = 0;

			    // While we have data
			    while ((dataAvailable = is.read(buffer)) > 0) {
			        // Write the data to the output file
			        os.write(buffer, 0, dataAvailable);
			    }

			    // Flush and close the output stream
			    os.flush();
			    os.close();
			    // Close the input stream
			    is.close();
			 	
			    // Try to open the database file and store a link to it in db
			    db = SQLiteDatabase.openDatabase(fileWithPath, null, 1);
			    
			} catch (Exception io) {}			
		}
				
		// Delete database file for next update
		File delFile = new File(fileWithPath);
		// fileWithPath holds the path of the last attempt, so after the fallback only the
		// directory copy is removed. The delete runs whether or not opening succeeded.
		if (delFile.exists()) {
			delFile.delete();
		}
		// Cleared on every path that attempted a copy, including failed ones, so any constructor
		// waiting on the flag can go ahead.
		copying = false;
	}
	
	/**
	 * Returns every row of table ac sorted by column e, with e as the word and p as the meaning.
	 * The list is empty when the table has no rows.
	 */
	public List<Choice> listEntries() {
		List<Choice> choises = new ArrayList<Choice>();
		Cursor aCursor = db.rawQuery("SELECT id_,e,p,c from ac order by e", null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return choises;
		}
			
		Choice aChoice;
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			aChoice = new Choice();
			aCursor.getInt(0);
			aChoice.word = aCursor.getString(1);
			aChoice.meaning = aCursor.getString(2);
			aCursor.getString(3);
			choises.add(aChoice);
			aCursor.moveToNext();
		}
	    aCursor.close();
	    
	    return choises;
	}

	/**
	 * Joins up to eight meanings of keyword, shortest first, with ", " between them. For example,
	 * rows "go" and "move" give "go, move". Returns null rather than an empty string when the word
	 * has no rows.
	 */
	public String getMeanings(String keyword) {
		String meanings = "";
		
		// Select top 8 wordentry
		String sql = "SELECT mean FROM Words WHERE word = '" 
				+ App.sanitizeWord(keyword)+"' ORDER BY length(mean) LIMIT 8";
		
		Cursor aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return null;
		}
		
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			if (!meanings.equals(""))
				meanings += ", ";
			meanings = meanings.concat(aCursor.getString(0));
			aCursor.moveToNext();		
		}
		
		aCursor.close();		
		return meanings;		
	}
	
	/**
	 * Returns meanings of keyword ordered by the frequency column f, highest first, and cut off at
	 * limit. A null keyword gives an empty list without running a query.
	 */
	public List<String> getTopMeanings(String keyword, int limit) {
		List<String> meanings = new ArrayList<String>();
		if (keyword == null)
			return meanings; 
		
		String sql = "SELECT mean,f FROM Words WHERE word = '" 
				+ App.sanitizeWord(keyword)+"' ORDER BY f DESC";
		
		Cursor aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return meanings;
		}
		
		aCursor.moveToFirst();
		int count = 0;
		while (!aCursor.isAfterLast()) {
			meanings.add(aCursor.getString(0));
			aCursor.moveToNext();		
			// The limit is checked after the add, so a limit of zero or less still returns one
			// meaning whenever a row exists.
			count++;
			if (count >= limit) break;
		}
		
		aCursor.close();		
		return meanings;			
	}

	/**
	 * Closes db before the helper itself, because db was opened directly rather than obtained from
	 * the helper.
	 */
	@Override
	public synchronized void close() {
		if (db != null)
		    db.close();
		super.close();
	}

	/**
	 * Left empty. The tables come with the copied asset, so no schema is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {				
		
	}

	/**
	 * Also empty. The version passed to the base constructor is fixed at 1, so there is no
	 * migration step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Finds entries whose meaning or related-words text contains word, in two modes. In English
	 * mode the word, or its stem for words ending in e or y, is matched with suffix lists against
	 * the first 21 characters of mean and against rel. In Thai mode, prefix matches on mean are
	 * filtered by character rules and then rel is searched. Rows from each query are appended in
	 * turn, and DISTINCT applies only within one query, so an entry found by two queries appears
	 * twice.
	 */
	public ArrayList<DictEntry> searchWords(String word, boolean englishMode) {
		ArrayList<DictEntry> result = new ArrayList<DictEntry>();
		DictEntry wordEntry;
		Cursor aCursor;
		if (db == null)
			return result; 
		
		// The sanitized text is formatted into SQL and regex strings below. It must be non-empty,
		// because both modes take a single character from it.
		word = App.sanitizeWord(word);		
		if (englishMode) {
			int len = word.length();
			String [] regexes ;
			// stem drops the last letter. For example, "shape" gives stem "shap" and end "e".
			String stem = word.substring(0, len-1);
			String end = word.substring(len-1);
			// Check for end with 'e' & 'y'
			if (len > 4 && end.equals("e")) {
				// For a word of more than four letters ending in e, the pattern accepts word or
				// stem followed by a delimiter, a listed suffix or the end. So "shape" also
				// matches "shaping" and "shaped" through stem plus ing or ed.
				regexes = new String[2];
			    regexes[0] = "(^|[ -])(%s|%s)([ ,;-]|" +						
						"(ab)|(ate)|(ee)|(ed)|(er)|(ful)|(ial)|(ic)" +
						"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)|(ize)" +
						"|(ive)|(less)|(ly)|(ness)|(ment)|(or)|$)";
			    // regexes[1] differs from regexes[0] only in also accepting a comma or semicolon
			    // before the match. regexes[0] is run on the start of mean and regexes[1] on rel.
			    regexes[1] = "(^|[ ,;-])(%s|%s)([ ,;-]|" +						
						"(ab)|(ate)|(ee)|(ed)|(er)|(ful)|(ial)|(ic)" +
						"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)|(ize)" +
						"|(ive)|(less)|(ly)|(ness)|(ment)|(or)|$)";
			} else	if (len > 3 && end.equals("y")) {
				// For a word of more than three letters ending in y, the suffix list includes
				// forms such as iness, ied and ier. So "happy" reaches "happiness" through stem
				// "happ".
				regexes = new String[2];
			    regexes[0] = "(^|[ -])(%s|%s)([ ,;-]|" +
				"(ed)|(ee)|(er)|(ful)|(ial)|(iate)|(ic)" +
				"|(ied)|(ier)|(ify)|(iness)|(ing)|(ion)|(ise)|(ism)|(ist)" +
				"|(ize)|(ment)|$)";
			    regexes[1] = "(^|[ ,;-])(%s|%s)([ ,;-]|" +
				"(ed)|(ee)|(er)|(ful)|(ial)|(iate)|(ic)" +
				"|(ied)|(ier)|(ify)|(iness)|(ing)|(ion)|(ise)|(ism)|(ist)" +
				"|(ize)|(ment)|$)";				
			} else { // no endings
				// Without those endings only word itself appears in the pattern. Its single %s
				// takes word, the first argument of the later format call.
				regexes = new String[2];
			    regexes[0] = "(^|[ -])%s([ ,;-]|" +						
						"(ab)|(al)|(ate)|(ed)|(ee)|(er)|(ful)|(ial)" +
						"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)" +
						"|(ive)|(ize)|(less)|(ly)|(ment)|(ness)|(or)|$)";
			    regexes[1] = "(^|[ ,;-])%s([ ,;-]|" +						
						"(ab)|(al)|(ate)|(ed)|(ee)|(er)|(ful)|(ial)" +
						"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)" +
						"|(ive)|(ize)|(less)|(ly)|(ment)|(ness)|(or)|$)";
			}	
			
			// restrict to search only long word
			if (len > 3) {
				// first pattern: start of the meaning
				String sql = String.format(String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE substr(mean,1,21) REGEXP '%s'", regexes[0]), word, stem);

				// The query nests two formats: the inner one places the pattern in the SQL, and
				// the outer one fills the pattern's %s slots with word and stem. Only the first 21
				// characters of mean are tested.
				aCursor = db.rawQuery(sql, null);	
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = aCursor.getString(1);
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aCursor.getString(5);
						aCursor.moveToNext();
						result.add(wordEntry);
					}
				}			
				aCursor.close();
					
				// second pattern: related words
				sql = String.format(String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE rel IS NOT NULL AND rel REGEXP '%s'", regexes[1]), word, stem);				
				// The second query runs regexes[1] over rel. Its rows follow the mean matches in
				// result.
				aCursor = db.rawQuery(sql, null);
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = aCursor.getString(1);
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aCursor.getString(5);
						aCursor.moveToNext();
						result.add(wordEntry);						
					}
				}			
				aCursor.close();
		    }     
		
		    // Only a three-letter word goes on past this point. Words of one or two letters return
		    // an empty list, and longer words return the rows of the two queries above.
		    if (len != 3)
		    	return result;

	    	// For three letters no suffixes are tried. rel must hold word as a whole item, bounded
	    	// by the start, the end, or one of space, comma, semicolon and hyphen.
	    	String sql = String.format(String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE rel IS" +
	        		" NOT NULL AND rel REGEXP '(^|[ ,;-])%s([ ,;-]|$)'", word), word, stem);

			aCursor = db.rawQuery(sql, null);
			if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aCursor.getString(5);
					aCursor.moveToNext();
					result.add(wordEntry);
				}
		    }        
         } else {			
			// Thai mode first matches word near the start of mean and drops rows by the characters
			// around the match, then searches rel.
			int wordLen = word.length();			
			String sql;
			boolean thaiVowleMode = false;
			
			// thaiVowleMode is set when word begins with เ or แ. It restricts the mean search to a
			// match at the very start and turns on the consonant rules further down.
			char ch = word.charAt(0);
			if (ch == 'เ' || ch == 'แ') {
				thaiVowleMode = true;
			}
			// Lengths other than three search the first 28 characters of mean. Without
			// thaiVowleMode the match may also begin right after a space.
			if (wordLen != 3) {
			    if (thaiVowleMode)
				    sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE substr(mean,1,28) REGEXP '^%s'", word);
			    else
			    	sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE substr(mean,1,28) REGEXP '(^%s)|( %s)'", word, word);

				aCursor = db.rawQuery(sql, null);
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						String meaning = aCursor.getString(1);
						String aWord = aCursor.getString(5);
						boolean isSuffix = false;
						
						// Rows whose word is longer than 22 characters are dropped outright.
						if (aWord.length() > 22) {
							isSuffix = true;
						} else if (meaning.length() > wordLen) {
							// A row is dropped when the character at index wordLen-1 of meaning is
							// า, อ, ี or ิ. The outer check that meaning is longer than wordLen
							// keeps every charAt(wordLen) below within range.
							String aChar = meaning.substring(wordLen-1, wordLen);
							if ((aChar.equals("า") || aChar.equals("อ") || aChar.equals("ี")|| aChar.equals("ิ"))) {
								isSuffix = true;									
							} else {
								// Otherwise the character right after the first wordLen characters
								// decides: ี, ื or า drops the row.
								if (meaning.charAt(wordLen) == 'ี' || meaning.charAt(wordLen) == 'ื' || meaning.charAt(wordLen) == 'า') {
									isSuffix = true;
								}
								// For lengths 4 to 6 with thaiVowleMode set, a following consonant
								// from the listed set also drops the row. For example, a
								// five-character word starting with เ is dropped against a meaning
								// that has น at index 5. The length-6 set leaves out า.
								if (wordLen == 4){
									if (meaning.charAt(4) == 'ม' || meaning.charAt(4) == 'น' || meaning.charAt(4) == 'ง' ||
										meaning.charAt(4) == 'ด' || meaning.charAt(4) == 'ว' || meaning.charAt(4) == 'ก' ||
										meaning.charAt(4) == 'บ' || meaning.charAt(4) == 'า')
									if (thaiVowleMode)
										isSuffix = true;
								} else if (wordLen == 5) {
									if (meaning.charAt(5) == 'ม' || meaning.charAt(5) == 'น' || meaning.charAt(5) == 'ง' ||
											meaning.charAt(5) == 'ด' || meaning.charAt(5) == 'ว' || meaning.charAt(5) == 'ก' ||
											meaning.charAt(5) == 'บ' || meaning.charAt(5) == 'า')
										if (thaiVowleMode)
											isSuffix = true;
								} else if (wordLen == 6) {										
										if (meaning.charAt(6) == 'ม' || meaning.charAt(6) == 'น' || meaning.charAt(6) == 'ง' ||
											meaning.charAt(6) == 'ด' || meaning.charAt(6) == 'ว' || meaning.charAt(6) == 'ก' ||
											meaning.charAt(6) == 'บ')
										if (thaiVowleMode)
											isSuffix = true;										
								}
							}
						}
						
						// The cursor must be advanced before continue, or the loop would read the
						// same row again forever.
						if (isSuffix) {
							aCursor.moveToNext();
							continue;
						}
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = meaning;
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aWord;

						result.add(wordEntry);
						aCursor.moveToNext();
					}
				}
					
				aCursor.close();
			} else {
				// restrict word length to avoid error suggestion.
				sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE substr(mean,1,9) REGEXP '^%s'", word);
				
				// For exactly three characters, only the first 9 characters of mean are tested,
				// with the match anchored at the start.
				aCursor = db.rawQuery(sql, null);
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						String meaning = aCursor.getString(1);
						String aWord = aCursor.getString(5);						
						boolean skip = false;
						
						// An exact match is kept and a meaning over 9 characters is dropped. A
						// meaning of any other length above three is kept only when no vowel rule
						// fires and the text after the first three characters is accepted by
						// Dictionary.isInSecondary.
						if (meaning.equals(word)) {
							skip = false;
						} else if (meaning.length() > 9) {						
						    skip = true;					
						} else if (meaning.length() > wordLen) {
							String aChar = meaning.substring(wordLen-1, wordLen);
							// For example, word กขค with meaning กขคงจ passes the vowel checks, so
							// the row is kept only if งจ is in the secondary index.
							boolean isSuffix = aChar.equals("า") || aChar.equals("อ") || aChar.equals("ี") || aChar.equals("ิ")
									|| meaning.charAt(wordLen) == 'ี' || meaning.charAt(wordLen) == 'ื' || meaning.charAt(wordLen) == 'า';
							// skip unless the remainder is a known word part
							skip = isSuffix || !Dictionary.isInSecondary(meaning.substring(wordLen));
						}
						
						if (skip) {
							aCursor.moveToNext();
							continue;
						}
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = meaning;
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aWord;

						result.add(wordEntry);
						aCursor.moveToNext();
					}
				}
					
				aCursor.close();			
			}
				
			// Words shorter than six characters need a whole-item match in rel. Longer words match
			// any rel that starts with word; the %% in the format string becomes the LIKE wildcard
			// %.
			if (wordLen < 6)
			    sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE rel IS" +
			    		" NOT NULL AND rel REGEXP '(^|[ ,;-])%s([ ,;-]|$)'", word);
			else {
			    // find rel starting with word
			   sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE rel IS NOT NULL AND rel LIKE '%s%%'", word);
			}
			aCursor = db.rawQuery(sql, null);
			if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aCursor.getString(5);
					aCursor.moveToNext();
					result.add(wordEntry);
				}
		    }
		}
		// Closes the cursor of the final rel query in either mode. The earlier cursors were closed
		// inside the branches.
		aCursor.close();
		return result;
	}

	/**
	 * Search words starting with search word
	 */
	public ArrayList<DictEntry> searchWordsLike(String word, String excludedWord, Boolean englishMode) {
		// Collects entries whose word starts with, or in some branches ends with, word, capped at
		// 15 rows per character of word (60 for four characters). A null excludedWord gives a
		// plain prefix search; otherwise English and Thai rules build regex queries that leave
		// excludedWord out. If nothing is found and word starts with "be" and a space, a fallback
		// prefix search runs.
		ArrayList<DictEntry> result = new ArrayList<DictEntry>();
		Cursor aCursor;
		DictEntry wordEntry;
		
		if (db == null)
			return result; 
		
		word = App.sanitizeWord(word);
		// Only a non-null excludedWord is sanitized, since null is what selects the plain prefix
		// search below.
		if (excludedWord != null)
			excludedWord = App.sanitizeWord(excludedWord);
		int wordLen = word.length();
		// The limit grows with the length of the query text, so longer input allows more rows per
		// query.
		int limit = wordLen * 15;
		
		if (excludedWord == null) {
			// search word LIKE word%
			String sql = String.format(Locale.ENGLISH, "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word " +
				                     " LIKE '%s%%' ORDER BY word LIMIT %d" , word, limit);
			aCursor = db.rawQuery(sql, null);	
			if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aCursor.getString(5);
					wordEntry.sample = aCursor.getString(6);
					aCursor.moveToNext();
					result.add(wordEntry);
				}
			}			
			aCursor.close();
		} else if (englishMode) {
			// With excludedWord equal to word, English words over four characters use a suffix
			// regex in which ed, er, ify, ing, ise, ism, less, ly and or must end the entry. So
			// "paint" matches "painter" and "painting" but not "paintings".
			if (excludedWord.equals(word)) {
				String sql;
				// The inner format fills the word != clause with word, then inserts the regex
				// template and the limit. The outer format fills the template's %s with word.
				if (wordLen > 4)
				sql = String.format(String.format(Locale.ENGLISH, "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s'" +
					"  AND length(word) > 4 AND word REGEXP '%s' ORDER BY word LIMIT %d", word,
					"^%s([ -]|(ab)|(al)|(ate)|(ed$)|(ee)|(er$)|(ful)|(ial)|(ify$)|(ing$)|(ion)" +
					"|(ise$)|(ism$)|(ist)|(ive)|(ize)|(less$)|(ly$)|(ment)|(ness)|(or$)|$)", limit), word);
				else
					sql = String.format(Locale.ENGLISH, "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s'" +
							" AND word REGEXP '(^%s[ -(ing)(ness)(ful)])|([ -]%s$)' ORDER BY word LIMIT %d", 
							excludedWord, word, word, limit);
					
				// For four characters or fewer, the query keeps words that start with word plus
				// one character from the bracketed set, or that end with word after a space or
				// hyphen.
				aCursor = db.rawQuery(sql, null);	
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = aCursor.getString(1);
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aCursor.getString(5);
						wordEntry.sample = aCursor.getString(6);
						aCursor.moveToNext();
						result.add(wordEntry);			
					}
				}			
				aCursor.close();
			} else if (wordLen > 3) {
				String sql = (wordLen > 4) ? 
					String.format(Locale.ENGLISH, "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s'" +
					            " AND word REGEXP '(^%s)|([ -]%s$)' ORDER BY word LIMIT %d", excludedWord, word, word, limit):
				    String.format(String.format(Locale.ENGLISH, "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s'" +
							"  AND length(word) < 7 AND word REGEXP '%s' ORDER BY word LIMIT %d", excludedWord, 
							"^%s([ -]|(ab)|(al)|(ate)|(ed$)|(ee)|(er$)|(ful)|(ial)|(ify$)|(ing$)|(ion)" +
							"|(ise$)|(ism$)|(ist)|(ive)|(ize)|(less$)|(ly$)|(ment)|(ness)|(or$)|$)", limit), word); 
				aCursor = db.rawQuery(sql, null);
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = aCursor.getString(1);
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aCursor.getString(5);
						wordEntry.sample = aCursor.getString(6);
						aCursor.moveToNext();
						result.add(wordEntry);			
					}
				}			
				aCursor.close();
			}
		} else {
		  // words starting with word, excluding excludedWord
		  if (excludedWord.equals(word) && wordLen > 5) {
			  // Thai words over five characters that equal excludedWord take a plain LIKE prefix
			  // search.
			  String sql = String.format(Locale.ENGLISH,"SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s' " +
					"AND word LIKE '%s%%' ORDER BY word LIMIT %d",excludedWord, word, limit);

			  aCursor = db.rawQuery(sql, null);	
			  if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aCursor.getString(5);
					wordEntry.sample = aCursor.getString(6);
					aCursor.moveToNext();
					result.add(wordEntry);
				}
			  }			
			  aCursor.close();
		  } else 			
		    if (wordLen == 3) {
		    	// search only prefix word
			    String sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word FROM Words WHERE word != '%s'" +
			    		" AND substr(word,0,9) REGEXP '^%s' LIMIT 25", excludedWord, word);

				// The regex is tested on substr(word,0,9) rather than the whole word, and at most
				// 25 rows are read. This query selects no sample column, so these entries leave
				// sample unset.
				aCursor = db.rawQuery(sql, null);
				if (aCursor.getCount() != 0) {
					aCursor.moveToFirst();
					while (!aCursor.isAfterLast()) {
						
						String aWord = aCursor.getString(5);
						boolean skip = false;
						
						// This follows the same keep rule as the three-character case in
						// searchWords, applied to word instead of mean. An exact match is kept and
						// anything over 9 characters is dropped; other longer words are kept only
						// when the leftover text is in the secondary index. No vowel rule applies
						// here.
						if (aWord.equals(word)) {
							skip = false;
						} else if (aWord.length() > 9) {						
						         skip = true;					
						} else if (aWord.length() > wordLen) {
							String remainder = aWord.substring(wordLen);
							    if (!Dictionary.isInSecondary(remainder)) {
							    	skip = true;
							    }
							} else skip = false;
						
						if (!skip) {
							wordEntry = new DictEntry();
							wordEntry.category = aCursor.getString(0);
							wordEntry.meaning = aCursor.getString(1);
							wordEntry.related = aCursor.getString(2);
							wordEntry.antonyms = aCursor.getString(3);
							wordEntry.synonyms = aCursor.getString(4);
							wordEntry.word = aWord;
							result.add(wordEntry);
						}
						// Here the cursor advances once after each row, whether the row was kept
						// or not.
						aCursor.moveToNext();
					}
				}					
				aCursor.close();
		    }
		    else {
			  // The remaining Thai cases run two regex queries on words over five characters: one
			  // for words starting with word and one for words ending with it. In both loops,
			  // found means the row is dropped.
			  String sql = String.format(Locale.ENGLISH,"SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s' " +
					"AND length(word) > 5 AND word REGEXP '^%s' ORDER BY word " +
					" LIMIT %d", excludedWord, word, limit);

			  aCursor = db.rawQuery(sql, null);	
			  if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					String aWord = aCursor.getString(5);
					int len = aWord.length();
					
					boolean found = false;
					// A word exactly one character longer than word, or longer than 22, is
					// dropped. After that, len is at least wordLen + 2, so the charAt calls at
					// index wordLen stay in range.
					if (!englishMode && len > wordLen) {	
					    if (len == wordLen + 1 || len > 22)
					      found = true;
					    else {
					    	// char right after the search word
					    	char beforeVowle = aWord.charAt(wordLen);
					    	if (!found && (beforeVowle == 'ี' || beforeVowle == 'ื' || beforeVowle == 'า' || beforeVowle == 'ำ')
								  || beforeVowle == 'ํ' || beforeVowle == 'ั' || beforeVowle == '็' || 
       							beforeVowle == '่' || beforeVowle == '้' || beforeVowle == 'อ' ||
       							beforeVowle == 'ว' || beforeVowle == 'ฎ' || beforeVowle == 'ฏ')
       						
				    		   found = true;
					    
					    	if (!found) {
				  				// last char of the search word's span
				  				String beforeVowle2 = aWord.substring(wordLen-1, wordLen);
				  				boolean endsWithA = beforeVowle2.equals("า");
							
							    if (wordLen == 3) {
							    	if (endsWithA || beforeVowle2.equals("ู") || beforeVowle2.equals("ุ")
										|| beforeVowle2.equals("ิ") || beforeVowle2.equals("ี")|| beforeVowle2.equals("ื")
										|| beforeVowle2.equals("ึ") || beforeVowle2.equals("้") || beforeVowle2.equals("๊")
									     || beforeVowle2.equals("่") || beforeVowle2.equals("๋"))
							    		found = true;
							    } else if (!endsWithA && !beforeVowle2.equals("อ")) {
							    	// When the last character of word's span is neither า nor อ,
							    	// the consonant after it drops the row, but only for query
							    	// words that begin with เ or แ and have 4 to 6 characters,
							    	// matching the rule in searchWords.
							    	char aCh = word.charAt(0);
						    
				  					if (wordLen == 4){
				  						char lastWordChar = aWord.charAt(4);
				  			
				    	       			if (lastWordChar == 'ม' || lastWordChar == 'น' || lastWordChar == 'ง' ||
				    					        lastWordChar == 'ด' || lastWordChar == 'ว' || lastWordChar == 'ก' ||
				    						lastWordChar == 'บ')
				    						 if (aCh == 'เ' || aCh == 'แ')  // only prefix vowle and ended with o/ng/m, ngma
					    				      found = true;
				  					} else if (wordLen == 5) {
				  						char lastWordChar = aWord.charAt(5);			  			

				    					if (lastWordChar == 'ม' || lastWordChar == 'น' || lastWordChar == 'ง' ||
				    					    lastWordChar == 'ด' || lastWordChar == 'ว' || lastWordChar == 'ก' ||
				    						lastWordChar == 'บ')
				    						 if (aCh == 'เ' || aCh == 'แ')
					    				      found = true;
				    				} else if (wordLen == 6) {
				    					char lastWordChar = aWord.charAt(6);

				    					if (lastWordChar == 'ม' || lastWordChar == 'น' || lastWordChar == 'ง' ||
				    					    lastWordChar == 'ด' || lastWordChar == 'ว' || lastWordChar == 'ก' ||
				    						lastWordChar == 'บ')
				    						 if (aCh == 'เ' || aCh == 'แ')
					    				      found = true;			    					
				    				}
							    } else {
							    	// For lengths other than three, reaching this line means that
							    	// last character is า or อ, which drops the row.
							    	found = true;
							    }
					    	}
					    }
					} 
					
					// Rows that no rule marked are kept, with all seven selected columns.
					if (!found) { 
						wordEntry = new DictEntry();
						wordEntry.category = aCursor.getString(0);
						wordEntry.meaning = aCursor.getString(1);
						wordEntry.related = aCursor.getString(2);
						wordEntry.antonyms = aCursor.getString(3);
						wordEntry.synonyms = aCursor.getString(4);
						wordEntry.word = aWord;

						wordEntry.sample = aCursor.getString(6);
						result.add(wordEntry);
					  }
					  aCursor.moveToNext();
				  }
			   }
			  aCursor.close();
			
			  // The second query finds words over five characters that end with word and filters
			  // them by the characters in front of the match.
			  String sql2 = String.format(Locale.ENGLISH,"SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word != '%s' " +
					"AND length(word) > 5 AND word REGEXP '%s$' ORDER BY word " +
					" LIMIT %d", excludedWord, word, limit);
			  aCursor = db.rawQuery(sql2, null);
			  
			  if (aCursor.getCount() != 0) {
				  aCursor.moveToFirst();
				  while (!aCursor.isAfterLast()) {
					  String aWord = aCursor.getString(5);
					  int len = aWord.length();
					  boolean found = false;
					  int beforePrefix;
					  if (!englishMode && len > wordLen) {
						  if (len == wordLen + 1 || len > 22) {
						      found = true;
						  } else {
							  // the search word sits at the end of aWord
							  beforePrefix = len - wordLen - 1;							  
							  // beforePrefix first holds the index just before the match, and then
							  // the character at that index. For example, wordLen 4 and a
							  // seven-character aWord give index 2, match is characters 3 to 6,
							  // and head is characters 0 to 2.
							  String match = aWord.substring(beforePrefix+1, beforePrefix+1+wordLen);
							  String head = aWord.substring(0, beforePrefix+1);
							  beforePrefix = head.charAt(beforePrefix);
							  
							  char firstChar = match.charAt(0);
							  
								// The row is dropped when the preceding character is ส, ฉ, ต, ซ,
								// ศ, เ, แ, โ, ไ or ใ. It is also dropped when that character is ห
								// or อ and the match begins with ย, ล, ร, ว, ม, น or ง.
								if (beforePrefix == 'ส' || beforePrefix == 'ฉ' ||
									beforePrefix == 'ต' || beforePrefix == 'ซ' || beforePrefix == 'ศ' ||
									beforePrefix == 'เ' || beforePrefix == 'แ' ||
									beforePrefix == 'โ' || beforePrefix == 'ไ' ||
									beforePrefix == 'ใ' || ( (beforePrefix == 'ห' || beforePrefix == 'อ') &&	(
								    firstChar == 'ย' || firstChar == 'ล' || firstChar == 'ร' || 
								    firstChar == 'ว' || firstChar == 'ม' || firstChar == 'น' || firstChar == 'ง') )) 
									found = true;
								// The row is also dropped for the listed pairs of preceding
								// character and first match character: ร after ก ข ค ท ป พ; ล
								// after ก ข ค ป ผ พ ท; ว after ก ข ค.
								if (!found && ( (firstChar == 'ร' &&	(beforePrefix == 'ก' || beforePrefix == 'ข' || beforePrefix == 'ค' ||
						                beforePrefix == 'ท' || beforePrefix == 'ป' || beforePrefix == 'พ') ) ||
						              (firstChar == 'ล' && (beforePrefix == 'ก' || beforePrefix == 'ข' || beforePrefix == 'ค' ||
						                beforePrefix == 'ป' || beforePrefix == 'ผ' || beforePrefix == 'พ' || beforePrefix == 'ท') ) ||
						              (firstChar == 'ว' && (beforePrefix == 'ก' || beforePrefix == 'ข' || beforePrefix == 'ค') ) ))
								found = true;

								// Last check: a head ending in กะ, สะ or ระ, or in กระ or ผรุ,
								// drops the row. The length guards keep both substring calls in
								// range.
								if (!found && head.length() >= 2) {
									String ending = head.substring(head.length()-2);
									if (ending.equals("กะ") || ending.equals("สะ") || ending.equals("ระ"))
										found = true;
									if (!found && head.length() >= 3) {
										ending = head.substring(head.length()-3);
										if (ending.equals("กระ") || ending.equals("ผรุ"))
											found = true;
									}
								}
					   }
				  }						  				
				  if (!found) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aWord;

					wordEntry.sample = aCursor.getString(6);
					result.add(wordEntry);
				  }	
				  aCursor.moveToNext();
			  } // end while
		  } // end if cursor
		  // Closes the cursor of the ending-with query; the starting-with cursor was closed before
		  // sql2 ran.
		  aCursor.close();		    			
	   }		   
	}
		
	// suggest similar words when result set is empty
	if (result.size() == 0 && word.length() > 3) {
		// The test passes only when trim removes the third character, for example the space in "be
		// happy". The search then uses the characters from index 3 up to, but not including, the
		// last one, so "be happy" looks for words starting with "happ".
		boolean isBeWord = word.substring(0, 3).trim().equals("be");
		if (isBeWord) {
				if (excludedWord == null) {
				   String sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word LIKE '%s%%'", word.substring(3, word.length()-1));
				   aCursor = db.rawQuery(sql, null);				
			    } else {
				   // When excludedWord is given, it is left out of the fallback results as well.
				   String sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word,sample FROM Words WHERE word LIKE '%s%%' " +
						                      "AND word != '%s'", word.substring(3, word.length()-1), excludedWord);
				   aCursor = db.rawQuery(sql, null);				
			    }								
			   if (aCursor.getCount() != 0) {
				aCursor.moveToFirst();
				while (!aCursor.isAfterLast()) {
					wordEntry = new DictEntry();
					wordEntry.category = aCursor.getString(0);
					wordEntry.meaning = aCursor.getString(1);
					wordEntry.related = aCursor.getString(2);
					wordEntry.antonyms = aCursor.getString(3);
					wordEntry.synonyms = aCursor.getString(4);
					wordEntry.word = aCursor.getString(5);
					wordEntry.sample = aCursor.getString(6);
					aCursor.moveToNext();
					result.add(wordEntry);					    
				}
			}
			// Closes whichever fallback cursor ran. Outside the "be" case, no cursor is opened
			// here.
			aCursor.close();
		}
	 }
	return result;
}
	

/**
 * Get list of random words, count = 4
 * @param frequencyRange FrequencyRange
 * @return List<Choice>
 */	
public List<Choice> randomWords(FrequencyRange frequencyRange) {
    // Picks four random distinct words that have frequency f between frequencyRange.lower and
    // frequencyRange.upper inclusive, more than two characters, and a category among N, PN, VT,
    // VI, V, A and AV. Each word gets a short meaning. Returns null when one to three words
    // qualify and an empty list when none do.
    List<Choice> choices = new ArrayList<Choice>();
	
    String sql = String.format(Locale.ENGLISH, "select distinct word from Words where f >= %d" +
	    " AND length(word) > 2 and f <= %d AND (cate = 'N'" +
		" OR cate = 'PN' OR cate = 'VT' OR cate = 'VI' OR cate = 'V' OR cate = 'A' OR cate = 'AV')" +
		"  ORDER BY random() LIMIT 4", frequencyRange.lower, frequencyRange.upper);
	    
   Cursor aCursor = db.rawQuery(sql, null);
   int total = aCursor.getCount();
   if (total > 0) {
	   if (total < 4) {
		   aCursor.close();
		   return null;
	   }
	   aCursor.moveToFirst();
	   while (!aCursor.isAfterLast()) {
	    String word = aCursor.getString(0);
	   
	   StringBuilder popularMeaning = new StringBuilder();
	   
	   // These three words get a fixed Thai meaning and skip the meaning lookup.
	   switch (word) {
		case "are" :  popularMeaning.append("เป็น"); break;
		case "do"  :  popularMeaning.append("ทำ"); break;
		case "about" :  popularMeaning.append("เกี่ยวกับ"); break;
	   }
	   
	   if (popularMeaning.length() == 0) {
		   // Any other word reads up to three distinct meanings under the same category filter,
		   // with word bound as a ? parameter.
		   String meaningQueryCmd = "select mean,rel from Words where word = ? AND " +
		    " (cate = 'N'" +
			" OR cate = 'PN' OR cate = 'VT' OR cate = 'VI' OR cate = 'V' OR cate = 'A' OR cate = 'AV') GROUP BY mean limit 3";
		   Cursor meaningCursor = db.rawQuery(meaningQueryCmd, new String[] { word });
		    meaningCursor.moveToFirst();
		    String rel = null;
		    while (!meaningCursor.isAfterLast()) {
		    	// Up to 3 meanings are joined. Joining stops once the text passes 32 characters.
		    	if (popularMeaning.length() > 0) {
		    		// The length is checked before a meaning is added, so the text can end up past
		    		// 32 characters. For example, meanings of 20 and 15 characters give 20 + 2 +
		    		// 15 = 37, and a third meaning is then skipped.
		    		if (popularMeaning.length() > 32) {
		    			break;
		    		}
		    		popularMeaning.append(", ");
		    	}
		      // rel keeps the value from the last meaning row read.
		      rel = meaningCursor.getString(1);
			  popularMeaning.append(meaningCursor.getString(0));
			  meaningCursor.moveToNext();
		    }
		   meaningCursor.close();
		   // Results under 12 characters get that rel text appended after a comma.
		   if (rel != null && popularMeaning.length() < 12) {
			   popularMeaning.append(", ");
			   popularMeaning.append(rel);
		   }
	   }
	   Choice choice = new Choice();
	   choice.word = word;
	   choice.meaning = popularMeaning.toString();	   
	   choices.add(choice);

	   aCursor.moveToNext();
	 }	
   }
  // Also reached for zero rows, which returns the empty list.
  aCursor.close();
  return choices;
 }
 
/**
 *  Find synonym words
 * @param keyword
 * @param separator
 * @return
 */
	public List<DictEntry> findSynonyms(String keyword, String separator) {
		// First gathers the keyword's own rows: up to 30, matched case-insensitively, highest f
		// first, each carrying keyword as its word. Then it appends up to 30 rows whose syn list
		// contains keyword, each with its own word. A separator of ";" selects the English suffix
		// patterns used in searchWords; any other separator selects an exact whole-item match.
		List<DictEntry> result = new ArrayList<DictEntry>();
		DictEntry wordEntry;
	    // Apostrophes become spaces before keyword is quoted in SQL and used as the returned word.
	    keyword = keyword.replace('\'', ' ');
	    
		String sql  = String.format(Locale.ENGLISH, "SELECT mean,rel,syn,f FROM Words WHERE word = '%s' " +
				"COLLATE NOCASE ORDER BY f DESC LIMIT %d", keyword, 30);
		
	    Cursor aCursor = db.rawQuery(sql, null);
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			wordEntry = new DictEntry();
			wordEntry.word = keyword;
			wordEntry.meaning = aCursor.getString(0);
			wordEntry.related = aCursor.getString(1);
		    wordEntry.synonyms = aCursor.getString(2);
		    aCursor.moveToNext();
			result.add(wordEntry);
	    }			
		aCursor.close();		
		
	   // separator must not be null for equals to be called. The ";" path also needs a non-empty
	   // keyword for the stem substring.
	   if (separator.equals(";")) {		
		    int len = keyword.length();
		    String stem = keyword.substring(0, len-1);
		    String end = keyword.substring(len-1);
			// Check for end with 'e' & 'y'
		    if (len > 4 && end.equals("e")) {
				 // Nested format: the inner call places the pattern and the limit 30 into the SQL,
				 // and the outer call fills in keyword and stem.
				 sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE syn IS NOT NULL AND syn REGEXP '%s'" +
						" ORDER BY f DESC LIMIT %d","(^|[ ,;-])(%s|%s)([ ,;-]|" +						
						"(ab)|(ate)|(ee)|(ed)|(er)|(ful)|(ial)|(ic)" +
					    "|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)|(ize)" +
					    "|(ive)|(less)|(ly)|(ness)|(ment)|(or)|$)", 30), keyword, stem);
		   } else if (len > 3 && end.equals("y")) {
		       sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE syn IS NOT NULL AND syn REGEXP '%s'" +
				" ORDER BY f DESC LIMIT %d", "(^|[ ,;-])(%s|%s)([ ,;-]|" +
				"(ed)|(ee)|(er)|(ful)|(ial)|(iate)|(ic)" +
				"|(ied)|(ier)|(ify)|(iness)|(ing)|(ion)|(ise)|(ism)|(ist)" +
				"|(ize)|(ment)|$)", 30), keyword, stem);
		   } else { // no endings
			    sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE syn IS NOT NULL AND syn REGEXP '%s'" +
			    			" ORDER BY f DESC LIMIT %d", "(^|[ ,;-])%s([ ,;-]|" +						
			    			"(ab)|(al)|(ate)|(ed)|(ee)|(er)|(ful)|(ial)" +
				            "|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)" +
					        "|(ive)|(ize)|(less)|(ly)|(ment)|(ness)|(or)|$)", 30), keyword);
			}
	     } else {
		   sql = String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE syn IS NOT NULL AND " +
			 " syn  REGEXP '(^|[ ,;-])%s([ ,;-]|$)' ORDER BY f DESC LIMIT %d", keyword, 30);				             
		} 
		
		// Rows from the syn search come after the keyword's own rows, with the meaning read from
		// column 3.
		aCursor = db.rawQuery(sql, null);	
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			wordEntry = new DictEntry();
			wordEntry.meaning = aCursor.getString(3);
			wordEntry.word = aCursor.getString(0);
			wordEntry.related = aCursor.getString(1);
		    wordEntry.synonyms = aCursor.getString(2);
			aCursor.moveToNext();
			result.add(wordEntry);
		}
			
		aCursor.close();
		return result;
	}		

	/**
	 * Works like findSynonyms with the columns swapped. It first returns rows whose mean equals
	 * keyword case-insensitively, each carrying keyword as its meaning, then rows whose rel list
	 * contains keyword. Each query is limited to 32 rows.
	 */
	public List<DictEntry> findRelated(String keyword, String separator) {
		List<DictEntry> result = new ArrayList<DictEntry>();
		DictEntry wordEntry;
	    keyword = keyword.replace('\'', ' ');
		String sql = "SELECT word,rel,syn,f FROM Words WHERE mean = '" + keyword +
				 "' COLLATE NOCASE ORDER BY f DESC LIMIT 32";
	
     Cursor aCursor = db.rawQuery(sql, null);
	aCursor.moveToFirst();
	while (!aCursor.isAfterLast()) {
		wordEntry = new DictEntry();
		wordEntry.meaning = keyword;
		wordEntry.word = aCursor.getString(0);
		wordEntry.related = aCursor.getString(1);
	    wordEntry.synonyms = aCursor.getString(2);
	    aCursor.moveToNext();
		result.add(wordEntry);
    }			
	aCursor.close();
	if (separator.equals(";")) {		
		  int len = keyword.length();
		  String stem = keyword.substring(0, len-1);
		  String end = keyword.substring(len-1);
		  // Check for end with 'e' & 'y'
		  if (len > 4 && end.equals("e")) {
			 // The stem choice is the same as in findSynonyms. Because LIMIT 32 is written
			 // literally, the inner format only places the pattern.
			 sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE rel IS NOT NULL AND rel REGEXP '%s'" +
					" ORDER BY f DESC LIMIT 32", "(^|[ ,;-])(%s|%s)([ ,;-]|" +						
					"(ab)|(ate)|(ee)|(ed)|(er)|(ful)|(ial)|(ic)" +
					"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)|(ize)" +
					"|(ive)|(less)|(ly)|(ness)|(ment)|(or)|$)"), keyword, stem);
		 } else if (len > 3 && end.equals("y")) {
		      sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE rel IS NOT NULL AND rel REGEXP '%s'" +
			" ORDER BY f DESC LIMIT 32", "(^|[ ,;-])(%s|%s)([ ,;-]|" +
			"(ed)|(ee)|(er)|(ful)|(ial)|(iate)|(ic)" +
			"|(ied)|(ier)|(ify)|(iness)|(ing)|(ion)|(ise)|(ism)|(ist)" +
			"|(ize)|(ment)|$)"), keyword, stem);
		  } else { // no endings
			sql = String.format(String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE rel IS NOT NULL AND rel REGEXP '%s'" +
			" ORDER BY f DESC LIMIT 32", "(^|[ ,;-])%s([ ,;-]|" +						
			"(ab)|(al)|(ate)|(ed)|(ee)|(er)|(ful)|(ial)" +
				"|(ify)|(ing)|(ion)|(ise)|(ism)|(ist)" +
				"|(ive)|(ize)|(less)|(ly)|(ment)|(ness)|(or)|$)"), keyword);
		}
	} else {
		sql = String.format(Locale.ENGLISH, "SELECT word,rel,syn,mean,f FROM Words WHERE rel IS NOT NULL AND rel REGEXP '(^|[ ,;-])%s([ ,;-]|$)'" +
			" ORDER BY f DESC LIMIT 32", keyword);				             
	} 
		
	// The rel matches are appended after the mean matches.
	aCursor = db.rawQuery(sql, null);	
	aCursor.moveToFirst();
	while (!aCursor.isAfterLast()) {
		wordEntry = new DictEntry();
		wordEntry.meaning = aCursor.getString(3);
		wordEntry.word = aCursor.getString(0);
		wordEntry.related = aCursor.getString(1);
	    wordEntry.synonyms = aCursor.getString(2);
		aCursor.moveToNext();
		result.add(wordEntry);
	}
	aCursor.close();
	return result;
}	
		
	/**
	 * Get synonym set
	 * @param keyword
	 * @return
	 */
	 public SparseArray<List<Choice>> getSynsets(String keyword) {
		// Groups the members of every synset that contains keyword, keyed by synset id. Rows are
		// ordered by synset, then tag descending, then word, so each list starts with its highest
		// tags. The LEFT JOIN keeps synset words that have no ac row; their meaning is null.
		SparseArray<List<Choice>> result = new SparseArray<List<Choice>>();
		if (db == null)
			return result; 
		String sql = "SELECT synset.synset,synset.word, ac.p, ac.c , ac.id_ ,tag from synset LEFT join ac on ac.e = synset.word "+
		    "where synset in (SELECT synset from synset WHERE word = ?) ORDER by synset,tag DESC,word";
		
		Cursor aCursor = db.rawQuery(sql, new String[] { keyword });
		if (aCursor.getCount() == 0) {
			aCursor.close();
			// If keyword is in no synset, the query is retried with keyword + "ed", the stemmer's
			// base form plus "ed", and the base form itself; for example, "walk" also tries
			// "walked". If that finds nothing either, the empty array is returned.
			String verb = ThaiStemmer.toBaseForm(keyword);
			sql = "SELECT synset.synset,synset.word, ac.p, ac.c , ac.id_ ,tag from synset LEFT join ac on ac.e = synset.word "+
				    "where synset in (SELECT synset from synset WHERE word = ?"+
					" OR word = ?"+" OR word = ?) ORDER by synset,tag DESC,word";
			aCursor = db.rawQuery(sql, new String[] { keyword + "ed", verb + "ed", verb });
			if (aCursor.getCount() == 0) {
				aCursor.close();
			    return result;
			}
		}
			
		Choice aChoice;
		int synsetId;
		List<Choice> choices;
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			synsetId = aCursor.getInt(0);
			// The list for a synset id is created on that id's first row and reused for its later
			// rows.
			choices = result.get(synsetId);
			if (choices == null) {
			    choices = new ArrayList<Choice>();
			    result.put(synsetId, choices);
			}
			aChoice = new Choice();
			aChoice.word = aCursor.getString(1);
			aChoice.meaning = aCursor.getString(2);
			aCursor.getString(3);
			aCursor.getInt(4);						
			aChoice.tag = aCursor.getInt(5);
			choices.add(aChoice);			

			aCursor.moveToNext();			
		}
	    aCursor.close();		
		return result;
	}
	
	/**
	 * Returns the word of each Synset row with tag 1. There is no DISTINCT, so a word tagged in
	 * several synsets appears once per row.
	 */
	public List<Choice> listTaggedSynsets() {
		List<Choice> choices = new ArrayList<Choice>();

		Cursor aCursor = db.rawQuery("SELECT synset,word from Synset Where tag = 1", null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return choices;
		}
		Choice aChoice;
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {
			aChoice = new Choice();
			aCursor.getInt(0);
			aChoice.word = aCursor.getString(1);
			choices.add(aChoice);
			aCursor.moveToNext();			
		}
	    aCursor.close();
	    
	    return choices;
  }		
	
	/**
	 * Builds an entry from the highest-frequency row for word only, or returns null when the word
	 * has no rows. Column f is selected so that ORDER BY can sort on it.
	 */
	public DictEntry getWord(String word) {
		DictEntry wordEntry;
		
	String sql = "SELECT DISTINCT cate,mean,rel,ant,syn,word,sample,f FROM Words WHERE word = '" +
				App.sanitizeWord(word)+"' ORDER BY f DESC";    		
		
		Cursor aCursor;
				
		aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return null;
		}
		aCursor.moveToFirst();		
		wordEntry = new DictEntry();
		wordEntry.category = aCursor.getString(0);
		wordEntry.meaning = aCursor.getString(1);
		wordEntry.related = aCursor.getString(2);
		wordEntry.antonyms = aCursor.getString(3);
		wordEntry.synonyms = aCursor.getString(4);
		wordEntry.word = aCursor.getString(5);
		wordEntry.sample = aCursor.getString(6);
		
		aCursor.close();				

		return wordEntry;
	}
	
    /**
     * Returns every row for word, highest f first, or an empty list. Because f is one of the
     * DISTINCT columns, rows that differ only in f both appear.
     */
    public ArrayList<DictEntry> getWordRows(String word) {
		ArrayList<DictEntry> wordEntries = new ArrayList<DictEntry>();
		DictEntry wordEntry;
		
		final String sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word,sample,f " + 
				"FROM Words WHERE word = '%s' ORDER BY f DESC", App.sanitizeWord(word));
		
		Cursor aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return wordEntries;
		}
		
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {	
		
		wordEntry = new DictEntry();
		wordEntry.category = aCursor.getString(0);
		wordEntry.meaning = aCursor.getString(1);
		wordEntry.related = aCursor.getString(2);
		wordEntry.antonyms = aCursor.getString(3);
		wordEntry.synonyms = aCursor.getString(4);
		wordEntry.word = aCursor.getString(5);
		wordEntry.sample = aCursor.getString(6);
		aCursor.moveToNext();
		
		wordEntries.add(wordEntry);
		
		}		
		aCursor.close();							
		return wordEntries;
	}  
	
	/**
	 *  Get full word entries, including ds and rd columns
	 * @param word
	 * @return
	 */
   public ArrayList<DictEntry> getWordFull(String word) {
		// Same as getWordRows with the ds and rd columns added, and it returns an empty list when
		// db is null.
		ArrayList<DictEntry> wordEntries = new ArrayList<DictEntry>();
		DictEntry wordEntry;
		
		if (db == null) return wordEntries;
		
		final String sql = String.format("SELECT DISTINCT cate,mean,rel,ant,syn,word,sample,ds,rd,f " + 
				"FROM Words WHERE word = '%s' ORDER BY f DESC", App.sanitizeWord(word));
		
		Cursor aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return wordEntries;
		}
		
		aCursor.moveToFirst();
		while (!aCursor.isAfterLast()) {		
			wordEntry = new DictEntry();
			wordEntry.category = aCursor.getString(0);
			wordEntry.meaning = aCursor.getString(1);
			wordEntry.related = aCursor.getString(2);
			wordEntry.antonyms = aCursor.getString(3);
			wordEntry.synonyms = aCursor.getString(4);
			wordEntry.word = aCursor.getString(5);
			wordEntry.sample = aCursor.getString(6);
			wordEntry.ds = aCursor.getString(7);
			wordEntry.rd = aCursor.getString(8);
			aCursor.moveToNext();
			wordEntries.add(wordEntry);		
		}		
		aCursor.close();							
		return wordEntries;
	}  
   
   /**
	 * Get words summary, word summary
	 * @param word
	 * @return
	 */
	public ArrayList<DictEntry> getWordSummary(String word) {
		// Returns up to eight distinct combinations of mean, rel and syn for word. There is no
		// ORDER BY, so SQLite decides the row order. Only meaning, related and synonyms are set on
		// each entry.
		ArrayList<DictEntry> wordEntries = new ArrayList<DictEntry>();
		DictEntry wordEntry;
		
		if (db == null) return wordEntries;		
		final String sql = "SELECT DISTINCT mean,rel,syn FROM Words WHERE word = '" +
				App.sanitizeWord(word)+"' LIMIT 8";    		

		Cursor aCursor = db.rawQuery(sql, null);
		if (aCursor.getCount() == 0) {
			aCursor.close();
			return wordEntries;
		}
		aCursor.moveToFirst();
		
		while (!aCursor.isAfterLast()) {
			wordEntry = new DictEntry();
			wordEntry.meaning = aCursor.getString(0);
			wordEntry.related = aCursor.getString(1);
			wordEntry.synonyms = aCursor.getString(2);
			aCursor.moveToNext();
			wordEntries.add(wordEntry);
		}
		
		aCursor.close();				

		return wordEntries;
	}  
	
	/**
	 * Returns true when at least one Words row has exactly this sanitized word. LIMIT 1 keeps the
	 * count at 0 or 1.
	 */
	public boolean wordExists(String word) {
		
	   String sql = String.format("SELECT DISTINCT word FROM Words WHERE word = '%s' LIMIT 1", App.sanitizeWord(word));    		
	
		Cursor cursor = db.rawQuery(sql, null);		
		int total = cursor.getCount();
		cursor.close();
		
		return (total != 0);
	}
	
	/**
	 * Fill Suggestions
	 * @param items
	 * @param aCursor
	 * @param start
	 * @param end
	 * @return
	 */
	public int fillSuggestions(List<SuggestionItem> items, Cursor aCursor, int start, int end) {			
		// Appends the first column of rows start through end inclusive to items and returns how
		// many were added, stopping when the cursor has no next row. For example, start 10 and end
		// 19 on 15 rows add positions 10 to 14 and return 5. start must point at an existing row,
		// since a row is read before any check. aCursor is left open.
		int avaiable = 0;
		aCursor.moveToPosition(start);
		SuggestionItem item;
		
		for (int i = 0; i <= end - start; i++) { 
			item = new SuggestionItem();
			item.word = aCursor.getString(0);
			items.add(item);
			
			avaiable++;
			if (!aCursor.moveToNext()) 
				break;			
		}
	  return avaiable;		
	}
	
	/** Get Suggestions */
	public Cursor prefixSuggestions(String word) {
	   // Returns an open cursor of distinct words that start with the upper-cased word, sorted
	   // without regard to case. The caller must close it.
	   String sql = "SELECT DISTINCT word FROM Words WHERE word LIKE '"+word.toUpperCase().replace('\'', ' ')+"%' ORDER BY word COLLATE NOCASE";		
	   return db.rawQuery(sql,null);
	}
	
	public Cursor containsSuggestions(String word) {
		word = word.toUpperCase().replace('\'', ' ');		
	  
	   // Returns words that contain word but do not start with it, up to 16. For example, "AT"
	   // matches "CAT" but not "ATTIC".
	   String sql = "SELECT DISTINCT word FROM Words WHERE word LIKE '%"+word+"%' AND word NOT LIKE '"+word+"%' ORDER BY word COLLATE NOCASE LIMIT 16";		
	   return db.rawQuery(sql,null);
	}
	
	public Cursor suffixSuggestions(String word) {
		word = word.replace('\'', ' ');				
	
	   // Returns words that end with word, using REGEXP. Unlike the two methods above, the case of
	   // word is left as given.
	   String sql = "SELECT DISTINCT word FROM Words WHERE word REGEXP '"+ word+"$' ORDER BY word";		
	   return db.rawQuery(sql,null);
	}	
	
	public Cursor compoundSuggestions(String word) {
		word = word.replace('\'', ' ');
		int wordLen = word.length();
		
		// The last character becomes key and the rest becomes compoundPrefix, so "iceb" matches
		// words that begin with "ice " or "ice-" followed by b, such as "ice-breaker". word must
		// be non-empty.
		String key = word.substring(wordLen-1, wordLen);
		String compoundPrefix = word.substring(0, wordLen-1);
	
	   String sql = String.format("SELECT DISTINCT word FROM Words WHERE word REGEXP '^%s[ -]%s' ORDER BY word",  compoundPrefix, key);		
	   return db.rawQuery(sql,null);
	}	
	
}

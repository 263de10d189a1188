/*
 * Keeps the user's bookmarked words in a SQLite file shipped in the app assets: the constructor
 * copies it to the files directory when absent, then opens it read-write into a field every query
 * uses. The helper base gets only a name and version and its callbacks are empty, so the Bookmarks
 * table comes from the bundled file. addBookmark inserts a word only if no row has it,
 * listBookmarks hands back an open cursor the caller must close, and isBookmarked and
 * removeBookmark match on the word column alone.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import info.thana.thaidictquick.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.model.WordEntry;
import app.model.WordFilter;

public class BookmarkDatabase extends SQLiteOpenHelper {

  /**
   * Serves as the asset name, the file name appended to the files directory, and the name given to
   * the helper base.
   */
  private static String fileName = "BK.dbi";
  private SQLiteDatabase database;

  public BookmarkDatabase(Context context) {
    super(context, fileName, null, 1);

    // The existence check looks in the files directory the copy below writes to.
    String dbPath = Dictionary.getDatabaseDirectory() + fileName;
    File bookmarkFile = new File(dbPath);

    if (bookmarkFile.exists()) {
      // Opened directly rather than through getWritableDatabase, so the helper's version handling
      // and the empty callbacks below never run on this connection.
      database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
      return;
    }

    // First run: copy the bundled database out of the assets
    // An IOException removes the partial copy and is thrown on, so the next call tries again.
    try (InputStream source = context.getAssets().open(fileName);
        OutputStream destination = new FileOutputStream(dbPath)) {
      byte[] buffer = new byte[4096];
      int bytesRead = 0;
      // Copies in 4096-byte chunks until read returns -1 at end of stream.
      while ((bytesRead = source.read(buffer)) > 0) {
        destination.write(buffer, 0, bytesRead);
      }
      destination.flush();
      // Closing the output before openDatabase puts every byte in the file SQLite reads; the try
      // block closes both streams again on exit.
      destination.close();
      source.close();
      database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    } catch (IOException ex) {
      new File(dbPath).delete();
      throw new SQLiteException("Cannot copy " + fileName, ex);
    }
  }

  public synchronized void close() {
    if (database != null) {
      database.close();
    }
    super.close();
  }

  public void onCreate(SQLiteDatabase db) {
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void addBookmark(WordEntry bookmarkInfo) {
    String bookmarkWord = bookmarkInfo.word;
    String selectSql = "SELECT COUNT(*) FROM Bookmarks WHERE word = ?";
    Cursor cursor = database.rawQuery(selectSql, new String[] { bookmarkWord });
    // COUNT(*) always yields one row, so this only guards against an empty cursor.
    if (!cursor.moveToFirst()) {
      cursor.close();
      return;
    }

    int match = cursor.getInt(0);
    // A word already present keeps its first description and language; adding it again changes
    // nothing.
    if (match == 0) {
      // Maps kThai to 1, kEnglish to 2 and any other filter to 0, the numbers listBookmarks
      // filters on; the type column is always 0.
      int lang = bookmarkInfo.language == WordFilter.kThai ? 1 : (bookmarkInfo.language == WordFilter.kEnglish ? 2 : 0);
      String insertSql = "INSERT INTO Bookmarks (word,[desc],type,lang) VALUES (?,?,0,?)";
      database.execSQL(insertSql, new Object[] { bookmarkWord, bookmarkInfo.description, lang });
    }
    cursor.close();
  }

  public void removeBookmark(String bookmarkKey) {
    String deleteSql = "DELETE FROM Bookmarks WHERE [word] = ?";
    database.execSQL(deleteSql, new Object[] { bookmarkKey });
  }

  /**
   * Any filter other than kThai or kEnglish keeps the unfiltered query. Column 0 is the word and
   * column 1 the description, the order Dictionary.getBookmarks reads them in.
   */
  public Cursor listBookmarks(WordFilter languageFilter) {
    String selectSql = "SELECT word,[desc] FROM Bookmarks ORDER BY word COLLATE NOCASE";
    switch (languageFilter) {
      case kThai:
        selectSql = "SELECT word,[desc] FROM Bookmarks WHERE lang = 1 ORDER BY word COLLATE NOCASE";
        break;
      case kEnglish:
        selectSql = "SELECT word,[desc] FROM Bookmarks WHERE lang = 2 ORDER BY word COLLATE NOCASE";
        break;
    }
    return database.rawQuery(selectSql, null);
  }

  public boolean isBookmarked(String bookmarkKey) {
    String selectSql = "SELECT COUNT(*) FROM Bookmarks WHERE (word = ?)";
    Cursor cursor = database.rawQuery(selectSql, new String[] { bookmarkKey });
    if (!cursor.moveToFirst()) {
      cursor.close();
      return false;
    }
    int matchCount = cursor.getInt(0);
    cursor.close();
    return matchCount != 0;
  }
}

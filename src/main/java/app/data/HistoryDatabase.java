/*
 * Records looked-up words with short descriptions in a SQLite file copied from the app assets on
 * first construction, then opened read-write into the field all queries use. addHistory keeps one
 * row per word: a repeat lookup deletes the old rows and inserts a new one stamped with the
 * current time in milliseconds. getHistoryRange reads back word and description newest first,
 * either the latest 100 rows or those inside a time window, while getCount and clearHistory work
 * on the whole table.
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
import java.util.Calendar;

import app.model.HistoryItem;

/**
 * Same first-run copy scheme as the bookmark store.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

  /**
   * Both the asset name and the file name under the files directory.
   */
  private static String fileName = "H.db";
  private SQLiteDatabase database;

  public HistoryDatabase(Context context) {
    super(context, fileName, null, 1);

    String dbPath = Dictionary.getDatabaseDirectory() + fileName;
    File historyFile = new File(dbPath);

    if (historyFile.exists()) {
      // An existing file is opened directly, so the helper's onCreate and onUpgrade below never
      // run for it.
      database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
      return;
    }

    // First run: copy the bundled database out of the assets
    try (InputStream source = context.getAssets().open(fileName);
        OutputStream destination = new FileOutputStream(dbPath)) {
      byte[] buffer = new byte[4096];
      int bytesRead = 0;
      while ((bytesRead = source.read(buffer)) > 0) {
        destination.write(buffer, 0, bytesRead);
      }
      destination.flush();
      destination.close();
      source.close();
      database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    } catch (IOException ex) {
      // Removing a partial copy makes the next construction copy again instead of opening a broken
      // file.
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

  public void addHistory(HistoryItem historyInfo) {
    String historyWord = historyInfo.word;
    String selectSql = "SELECT COUNT(*) FROM History WHERE word = ?";
    Cursor cursor = database.rawQuery(selectSql, new String[] { historyWord });
    if (!cursor.moveToFirst()) {
      cursor.close();
      return;
    }

    int matchCount = cursor.getInt(0);
    cursor.close();
    if (matchCount > 0) {
      removeHistory(historyInfo.word);
      // Resetting the count lets the insert below run for repeat words too, so a word looked up
      // again moves to the newest position with its latest description.
      matchCount = 0;
    }

    if (matchCount == 0) {
      // Milliseconds since the epoch; getHistoryRange compares these against its bounds.
      long createdAt = Calendar.getInstance().getTimeInMillis();
      String insertSql = "INSERT INTO History (word,desc,created) VALUES (?,?,?)";
      database.execSQL(insertSql, new Object[] { historyWord, historyInfo.description, createdAt });
    }
  }

  public void clearHistory() {
    database.execSQL("DELETE FROM History");
  }

  public void removeHistory(String historyKey) {
    String deleteSql = "DELETE FROM History WHERE [word] = ?";
    database.execSQL(deleteSql, new Object[] { historyKey });
  }

  public int getCount() {
    String selectSql = "SELECT COUNT(*) FROM History";
    Cursor cursor = database.rawQuery(selectSql, null);
    if (!cursor.moveToFirst()) {
      cursor.close();
      return 0;
    }
    int totalCount = cursor.getInt(0);
    cursor.close();
    return totalCount;
  }

  public Cursor getHistoryRange(long fromTime, long toTime) {
    String selectSql;
    // Both bounds zero means no window: return the newest 100 rows.
    if (fromTime == 0 && toTime == 0) {
      selectSql = "SELECT word,[desc] FROM [History] ORDER BY created COLLATE NOCASE DESC LIMIT 100";
    } else {
      // Bounds are exclusive: fromTime 1000 and toTime 2000 match created 1001 through 1999,
      // newest first, at most 5000 rows.
      selectSql = "SELECT word,[desc] FROM [History] WHERE created > ".concat(String.valueOf(fromTime));
      selectSql = selectSql.concat(" AND created < ").concat(String.valueOf(toTime));
      selectSql = selectSql.concat(" ORDER BY created COLLATE NOCASE DESC LIMIT 5000");
    }
    return database.rawQuery(selectSql, null);
  }
}

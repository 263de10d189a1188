/*
 * Copies the bundled database asset named by the constructor argument into a file under
 * Dictionary.getDatabasePath(), opens it, then deletes that file; if the first copy or open
 * throws, it repeats the copy under Dictionary.getDatabaseDirectory(). Queries go through the
 * directly opened database field rather than the helper's own getters: findById reads one quiz
 * row, searchByKeyword matches a comma-separated keywords column with REGEXP, and listQuestions
 * hands back a live cursor. A static copying flag is shared by all instances so that a second
 * constructor waits while a copy is underway, and close releases the opened database.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;
import com.mobilife.sqlitere.database.sqlite.SQLiteOpenHelper;

import info.thana.thaidictquick.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.model.QuizItem;

public class EnglishDictHelper extends SQLiteOpenHelper {

    /**
     * Holds the asset name, which is also used as the file name in both target directories.
     */
    private String dbName = null;
    private SQLiteDatabase database;
    /**
     * Static, so it is shared across every instance in the process; it is set while a copy runs
     * and cleared again before the constructor returns normally.
     */
    private static boolean copying = false;

    public EnglishDictHelper(Context context, String name) {
        super(context, name, null, 1);
        dbName = name;

        // No separator is inserted, so getDatabasePath() has to supply the trailing one.
        String dbtofull = Dictionary.getDatabasePath() + dbName;

        // wait while another instance is copying the database
        boolean wasCopying = false;
        // Spins without sleeping until another instance clears the flag; wasCopying records that a
        // wait happened.
        while (copying) {
            wasCopying = true;
        }

        if (wasCopying) {
            if (database != null) {
                return;
            }
        }

        copying = true;
        InputStream myInput = null;
        OutputStream myOutput = null;
        byte[] buffer = null;
        try {
            //get package data file to a stream
            myInput = context.getAssets().open(dbName);
            //get stream to the target file
            myOutput = new FileOutputStream(dbtofull);
            //do copying
            buffer = new byte[1024*1024*4];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4 MB is
            // written in full.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();

            database = SQLiteDatabase.openDatabase(dbtofull, null, 1);
            copying = false;

        } catch (Exception e) {

            // fall back to the alternative directory
            dbtofull = Dictionary.getDatabaseDirectory() + dbName;

            // The retry opens fresh streams because the first ones may be partly read or failed;
            // an IOException here is caught and the constructor still goes on to the cleanup
            // below.
            try {
                copying = false;

                //get package data file to a stream
                myInput = context.getAssets().open(dbName);
                //get stream to the target file
                myOutput = new FileOutputStream(dbtofull);
                //do copying
                buffer = new byte[1024*1024*4];
                int length = 0;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

                database = SQLiteDatabase.openDatabase(dbtofull, null, 1);

            } catch (IOException e1) {
            }
        }

        // remove the copied file once it has been opened
        File file = new File(dbtofull);
        // The database was already opened from this path, and on Linux an open file stays readable
        // after its name is removed, so the copy does not have to remain on disk.
        if (file.exists()) {
            file.delete();
        }

        copying = false;
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Left empty because the tables come from the shipped asset, not from a schema created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The id is formatted into the SQL, e.g. 42 gives WHERE _id = '42'; returns null when no row
     * matches, and if several match, the loop overwrites the item so the last row wins.
     */
    public QuizItem findById(int _id) {
        String sql = String.format("SELECT _id,Q,A FROM english WHERE _id = '%d'", _id);
        Cursor result = database.rawQuery(sql, null);

        if (result.getCount() == 0) {
            result.close();
            return null;
        }

        result.moveToFirst();

        QuizItem item = new QuizItem();

        while (!result.isAfterLast()) {
            item.id = result.getInt(0);
            item.question = result.getString(1);
            item.answer = result.getString(2);
            result.moveToNext();
        }

        result.close();

        return item;
    }

    /**
     * For k "cat" the pattern is ",cat,|^cat,|,cat$|^cat$", which matches cat as a whole item in
     * "dog,cat,bird" or "cat" but not in "category"; returns an empty list, never null, when
     * nothing matches.
     */
    public ArrayList<QuizItem> searchByKeyword(String keyword) {
        ArrayList<QuizItem> items = new ArrayList<QuizItem>();
        String k = App.sanitizeWord(keyword);

        String pattern = "," + k + ",|^" + k + ",|," + k + "$|^" + k + "$";
        String sql = "SELECT _id,Q,A FROM english WHERE keywords REGEXP ?";

        Cursor result = database.rawQuery(sql, new String[]{pattern});

        if (result.getCount() == 0) {
            result.close();
            return items;
        }

        result.moveToFirst();

        QuizItem item;

        while (!result.isAfterLast()) {
            item = new QuizItem();

            item.id = result.getInt(0);
            item.question = result.getString(1);
            item.answer = result.getString(2);

            result.moveToNext();

            items.add(item);
        }

        result.close();
        return items;
    }

    /**
     * The caller owns the returned cursor and must close it; rows are ordered case-insensitively
     * by _order.
     */
    public Cursor listQuestions() {

        String sql = "SELECT _id,Q FROM english ORDER BY _order COLLATE NOCASE";

        return database.rawQuery(sql, null);
    }
}

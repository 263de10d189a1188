/*
 * Copies the bundled database asset named by the constructor argument into a file under
 * Dictionary.getDatabasePath(), opens it and deletes the file; if that throws, it removes any
 * partial file, retries under Dictionary.getDatabaseDirectory(), and if the retry also fails it
 * throws an SQLiteException carrying the cause. A static copying flag shared by all instances
 * makes a second constructor wait while a copy is running. listVocabulary returns every Vocabulary
 * row ordered by o, findVocabulary fills one CategoryInfo for a vid, and findWordsByVid returns
 * the Word rows for that vid, so a vid taken from the list feeds the other two lookups.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;
import com.mobilife.sqlitere.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.CategoryInfo;
import app.model.DictEntry;

public class VocabularyDictHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    /**
     * Static, so it is seen by every instance; set during a copy and cleared before the
     * constructor returns or throws.
     */
    private static boolean copying = false;

    public VocabularyDictHelper(Context context, String name) {
        super(context, name, null, 1);

        String dbtofull = Dictionary.getDatabasePath() + name;

        // wait while another instance is copying the database
        boolean wasCopying = false;
        // Busy-waits without sleeping until another instance clears the flag.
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
            myInput = context.getAssets().open(name);
            //get stream to the target file
            myOutput = new FileOutputStream(dbtofull);
            //do copying
            buffer = new byte[1024*256];
            int length = 0;
            // Copies in 256 KB chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();

            database = SQLiteDatabase.openDatabase(dbtofull, null, 1);

        } catch (Exception e) {

            // fall back to the alternative directory, removing any partial copy at the first path
            new File(dbtofull).delete();
            dbtofull = Dictionary.getDatabaseDirectory() + name;

            try {
                //get package data file to a stream
                myInput = context.getAssets().open(name);
                //get stream to the target file
                myOutput = new FileOutputStream(dbtofull);
                //do copying
                buffer = new byte[1024*256];
                int length = 0;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

                database = SQLiteDatabase.openDatabase(dbtofull, null, 1);


            } catch (Exception e1) {
                copying = false;
                throw new SQLiteException("Cannot open " + name, e1);
            }
        }

        // remove the copied file once it has been opened
        File file = new File(dbtofull);
        // The database already holds the file open, so removing its name does not cut off access
        // on Linux.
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

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The constructor takes vid, lang, title and des (columns 0, 1, 2 and 4); tag, info and url
     * are assigned afterwards; no rows give an empty list.
     */
    public ArrayList<CategoryInfo> listVocabulary() {

        ArrayList<CategoryInfo> items = new ArrayList<CategoryInfo>();

        String sql = "SELECT vid,lang,title,tag,des,info,url FROM Vocabulary Order BY o";
        Cursor result = database.rawQuery(sql, null);

        if (result.getCount() == 0) {
            result.close();
            return items;
        }

        result.moveToFirst();

        CategoryInfo item;

        while (!result.isAfterLast()) {

            item = new CategoryInfo(result.getString(0), result.getString(1), result.getString(2), result.getString(4));

            item.tag = result.getString(3);
            item.info = result.getString(5);
            item.url = result.getString(6);

            result.moveToNext();

            items.add(item);
        }

        result.close();

        return items;
    }

    /**
     * Never returns null: when no row matches, the CategoryInfo built from _vid comes back with
     * its other fields as the constructor left them, so callers cannot detect a missing vid by a
     * null check.
     */
    public CategoryInfo findVocabulary(String _vid) {

        CategoryInfo item = new CategoryInfo(_vid);

        String sql = "SELECT lang,title,tag,des,info,url FROM Vocabulary WHERE vid = ?";
        Cursor result = database.rawQuery(sql, new String[]{_vid});

        if (result.getCount() == 0) {
            result.close();
            return item;
        }

        result.moveToFirst();

        item.lang = result.getString(0);
        item.title =  result.getString(1);
        item.tag = result.getString(2);
        item.des = result.getString(3);
        item.info = result.getString(4);
        item.url = result.getString(5);

        result.moveToNext();

        result.close();

        return item;
    }

    /**
     * Maps token to word and def to meaning; the query has no ORDER BY, so row order is whatever
     * SQLite returns, and an unknown vid gives an empty list.
     */
    public List<DictEntry> findWordsByVid(String _vid) {

        List<DictEntry> items = new ArrayList<DictEntry>();

        String sql = "SELECT token,def FROM Word WHERE vid = ?";
        Cursor result = database.rawQuery(sql, new String[]{_vid});

        if (result.getCount() == 0) {
            result.close();
            return items;
        }

        result.moveToFirst();

        DictEntry item;

        while (!result.isAfterLast()) {
            item = new DictEntry();
            item.word = result.getString(0);
            item.meaning = result.getString(1);
            result.moveToNext();
            items.add(item);
        }

        result.close();
        return items;
    }
}

/*
 * Copies the bundled asset "ivt.ib" into a file under Dictionary.getDatabasePath(), opens it
 * read-only, and on any failure repeats the copy under Dictionary.getDatabaseDirectory(); the
 * copied file is then deleted on a background thread. Three lookups share the opened database
 * field: findToeflWord returns one TOEFL row for a sanitized word, listToeflWords loads every
 * TOEFL row sorted by word, and findVerbForms first maps a fixed set of inflected forms to a
 * lookup word and then searches the Verb table across its four form columns. close releases the
 * directly opened database before the helper's own.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.thana.thaidictquick.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.model.ToeflEntry;
import app.model.IrregularVerb;

public class ToeflDictHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    /**
     * The same literal is passed to the superclass at construction, so the helper name and the
     * asset/file name agree.
     */
    private String dbFileName = "ivt.ib";

    public ToeflDictHelper(Context context) {
        super(context, "ivt.ib", null, 1);

        // Plain concatenation, so getDatabasePath() must end with a separator for the file to land
        // inside that directory.
        String dbtofull = Dictionary.getDatabasePath() + dbFileName;

        InputStream myInput = null;
        OutputStream myOutput = null;
        byte[] buffer = null;
        try {
            // Open your local db as the input stream
            myInput = context.getAssets().open(dbFileName);
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(dbtofull);
            // transfer bytes from the input file to the output file
            buffer = new byte[256*1024];
            int length = 0;
            // Copies in 256 KB chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();

            // Opened read-only; every query in this class is a SELECT.
            database = SQLiteDatabase.openDatabase(dbtofull, null, SQLiteDatabase.OPEN_READONLY);

        } catch (Exception e) {

            // fall back to the alternative directory
            dbtofull = Dictionary.getDatabaseDirectory() + dbFileName;

            // Fresh streams are opened for the retry since the first ones may be partly consumed;
            // an IOException here is caught and construction continues without an opened database.
            try {
                // Open your local db as the input stream
                myInput = context.getAssets().open(dbFileName);
                // Open the empty db as the output stream
                myOutput = new FileOutputStream(dbtofull);
                // transfer bytes from the input file to the output file
                buffer = new byte[256*1024];
                int length = 0;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

                database = SQLiteDatabase.openDatabase(dbtofull, null, SQLiteDatabase.OPEN_READONLY);


            } catch (IOException e1) {
            }
        }

        // remove the copied file in the background once it has been opened
        final File file = new File(dbtofull);
        // Deletion runs on its own thread so the constructor returns without waiting; the file can
        // therefore still exist for a short time after construction, while the already-open
        // database keeps reading it.
        Runnable task = () -> {
            if (file.exists()) {
                file.delete();
            }

        };
        new Thread(task).start();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Empty because the schema ships inside the asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The word is sanitized and bound as a parameter; only the first matching row is read, vocab
     * is set to the sanitized input rather than the stored value, and null is returned when there
     * is no match.
     */
    public ToeflEntry findToeflWord(String w) {

        String word = App.sanitizeWord(w);

        String sql = "SELECT Example,[Partsofspeech],Lesson FROM TOEFL WHERE Vocab = ?";
        Cursor result = database.rawQuery(sql, new String[]{word});

        if (result.getCount() == 0) {
            result.close();
            return null;
        }

        result.moveToFirst();
        ToeflEntry entry = new ToeflEntry();

        entry.example = result.getString(0);
        entry.partOfSpeech = result.getString(1);
        result.getString(2);
        entry.vocab = word;

        result.close();
        return entry;
    }

    /**
     * Fills example, part of speech and vocab for each row in case-insensitive Vocab order; an
     * empty table yields an empty list, not null.
     */
    public ArrayList<ToeflEntry> listToeflWords() {

        ArrayList<ToeflEntry> entries = new ArrayList<>();

        String sql = "SELECT Example,[Partsofspeech],Vocab,Lesson FROM TOEFL ORDER BY Vocab COLLATE NOCASE";
        Cursor result = database.rawQuery(sql, null);

        if (result.getCount() == 0) {
            result.close();
            return entries;
        }

        result.moveToFirst();
        ToeflEntry entry;

        while (!result.isAfterLast()) {
            entry = new ToeflEntry();
            entry.example = result.getString(0);
            entry.partOfSpeech = result.getString(1);
            entry.vocab = result.getString(2);
            entries.add(entry);
            result.moveToNext();
        }

        result.close();
        return entries;

    }

    /**
     * word must be non-null because equalsIgnoreCase is called on it; listed forms are replaced
     * case-insensitively, e.g. "Did" becomes "do" and "clad" becomes "clothe", while any other
     * word passes through unchanged.
     */
    public IrregularVerb findVerbForms(String word) {

        if (word.equalsIgnoreCase("is")) {
            word = "be";
        } else if (word.equalsIgnoreCase("am")) {
            word = "be";
        } else if (word.equalsIgnoreCase("are")) {
            word = "be";
        } else if (word.equalsIgnoreCase("done")) {
            word = "do";
        } else if (word.equalsIgnoreCase("did")) {
            word = "do";
        } else if (word.equalsIgnoreCase("has")) {
            word = "have";
        } else if (word.equalsIgnoreCase("dreamt")) {
            word = "dream";
        } else if (word.equalsIgnoreCase("dreamed")) {
            word = "dream";
        } else if (word.equalsIgnoreCase("gotten")) {
            word = "get";
        } else if (word.equalsIgnoreCase("born")) {
            word = "bear";
        } else if (word.equalsIgnoreCase("borne")) {
            word = "bear";
        } else if (word.equalsIgnoreCase("bitten")) {
            word = "bite";
        } else if (word.equalsIgnoreCase("hidden")) {
            word = "hid";
        } else if (word.equalsIgnoreCase("burnt")) {
            word = "burn";
        } else if (word.equalsIgnoreCase("burned")) {
            word = "burn";
        } else if (word.equalsIgnoreCase("wedded")) {
            word = "wed";
        } else if (word.equalsIgnoreCase("wrapped")) {
            word = "wrap";
        } else if (word.equalsIgnoreCase("spat")) {
            word = "spit";
        } else if (word.equalsIgnoreCase("shown")) {
            word = "show";
        } else if (word.equalsIgnoreCase("wove")) {
            word = "weave";
        } else if (word.equalsIgnoreCase("weaved")) {
            word = "weave";
        } else if (word.equalsIgnoreCase("crew")) {
            word = "crow";
        } else if (word.equalsIgnoreCase("crowed")) {
            word = "crow";
        } else if (word.equalsIgnoreCase("kent")) {
            word = "ken";
        } else if (word.equalsIgnoreCase("kenned")) {
            word = "ken";
        } else if (word.equalsIgnoreCase("clad")) {
            word = "clothe";
        }

        // Sanitizing happens after the mapping, so mapped words go through sanitizeWord as well.
        String w = App.sanitizeWord(word);

        StringBuilder sbr = new StringBuilder();
        sbr.append("SELECT v0,v1,v2,v3,translation FROM Verb WHERE v0 = ?")
                .append(" OR v1 = ?")
                .append(" OR v2 = ?")
                .append(" OR v3 = ?");
        String sql = sbr.toString();

        // The same value fills all four placeholders in order, so a row matches if any of v0 to v3
        // equals it.
        Cursor result = database.rawQuery(sql, new String[]{w, w, w, w});

        // Returns null when no form column matches; otherwise only the first matching row is used.
        if (result.getCount() == 0) {
            result.close();
            return null;
        }

        result.moveToFirst();
        IrregularVerb entry = new IrregularVerb();

        entry.v0 = result.getString(0);
        entry.v1 = result.getString(1);
        entry.v2 = result.getString(2);
        entry.v3 = result.getString(3);
        result.getString(4);

        result.close();
        return entry;
    }
}

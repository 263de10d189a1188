/*
 * Stand-in for the bundled SQLite-with-REGEXP library, which no registry serves: it hands each
 * call on to the platform's SQLite. That REGEXP (ICU) matches only the whole text, where this
 * library's REGEXP finds the pattern anywhere in it, as the app's queries expect; so each REGEXP
 * pattern, written or bound, is widened to match anywhere.
 */
package com.mobilife.sqlitere.database.sqlite;

import android.database.Cursor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    private static final Pattern REGEXP_OPERAND = Pattern.compile("REGEXP\\s+('(?:[^']|'')*'|\\?)");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openDatabase(String path, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Matcher m = REGEXP_OPERAND.matcher(sql);
        return db.rawQuery(m.replaceAll("REGEXP '(?s).*(?:' || $1 || ').*'"), selectionArgs);
    }

    public void close() {
        db.close();
    }
}

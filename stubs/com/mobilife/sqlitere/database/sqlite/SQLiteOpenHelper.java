/*
 * Stand-in for the bundled SQLite library's open helper: the app's helpers open their files
 * themselves through {@link SQLiteDatabase#openDatabase}, so it only carries the members they
 * override.
 */
package com.mobilife.sqlitere.database.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Closes nothing; the real helper closes its open database.
     */
    public synchronized void close() {
    }
}

/*
 * Thin wrapper over the shared DatabaseHelper that runs raw SQL strings. open must be called
 * before execute or query, because both read the database field that open sets; close does
 * nothing.
 */
package app.assessment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {
    private final DatabaseHelper helper = DatabaseHelper.INSTANCE;
    private SQLiteDatabase database;

    public final void close() {
    }

    public final void execute(String query) {
        SQLiteDatabase sQLiteDatabase = this.database;
        sQLiteDatabase.execSQL(query);
    }

    public final void open() {
        this.database = this.helper.getWritableDatabase();
    }

    public final Cursor query(String query) {
        SQLiteDatabase sQLiteDatabase = this.database;
        Cursor rawQuery = sQLiteDatabase.rawQuery(query, null);
        // The cursor comes back already on its first row, so callers read it without calling
        // moveToFirst; closing it is left to the caller.
        rawQuery.moveToFirst();
        return rawQuery;
    }
}

/*
 * Holds the single process-wide SQLite helper for "tapestry.db" at schema version 1, opened with
 * the application context. onCreate creates no tables, and onUpgrade only reruns onCreate.
 */
package app.assessment;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltalia.tapestryandroid.App;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final DatabaseHelper INSTANCE = new DatabaseHelper();

    private DatabaseHelper() {
        super(App.Companion.getAppContext(), "tapestry.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}

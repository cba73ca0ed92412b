/*
 * Keeps one SQLiteOpenHelper for the whole app, bound to the application context, over a version-1
 * database. Its onCreate makes the two city tables with the same three columns, and deleteDb
 * clears the rows of a named table while keeping the table itself.
 */
package com.valnono.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the cities of the city pickers, in tables city and mycity.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, "valnono.db", null, 1);
        this.context = context;
    }

    public static synchronized DBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The stored helper is compared with the application context, not the caller's, so every
        // activity gets the same instance and a new helper is made only if that context changes.
        if (instance == null || instance.context != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT)");
        db.execSQL("CREATE TABLE mycity (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties a table.
     */
    public void deleteDb(String table) {
        getWritableDatabase().delete(table, null, null);
    }
}

/*
 * Opens the app's SQLite file lift_1.db at schema version 1.
 */
package cn.selmefen.lift.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper on LiftDB's file; LiftDB creates and fills the tables itself.
 */
public class DBhelper extends SQLiteOpenHelper {

    public DBhelper(Context context) {
        super(context, "lift_1.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Raising the version passed to super would call this method, and it changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Creates and upgrades a SQLite database file holding one favourite table with a place's id,
 * title, image, address and two rating columns.
 */
package com.zenvania.rehberi.b.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouriteDbHelper extends SQLiteOpenHelper {
    public FavouriteDbHelper(Context context) {
        // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, "newsapp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createSQL = "CREATE TABLE favourite(" +
                "id INTEGER," +
                "title TEXT," +
                "image TEXT," +
                "address TEXT," +
                "rate_avg TEXT," +
                "total_rate TEXT" +
                ")";
        db.execSQL(createSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades drop the table and rebuild it empty, so every stored favourite is lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        onCreate(db);
    }
}

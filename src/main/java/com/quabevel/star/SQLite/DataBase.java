/*
 * Keeps favourite live channels in one SQLite table keyed by stream id, storing each whole Channel
 * as Gson JSON so that it can be rebuilt without the server. AddtoFavorie writes or overwrites,
 * RemoveFavorie deletes by id, and GetFavories reads them back in the order they were last
 * written.
 */
package com.quabevel.star.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.quabevel.star.objects.Channel;

import java.util.ArrayList;

/**
 * The favourite channels, kept in SQLite by stream id, each with the channel as JSON.
 */
public class DataBase extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";
    private final Gson gson = new Gson();

    public DataBase(Context context) {
        super(context, "star.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (stream_id TEXT PRIMARY KEY, channel TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Channel> GetFavories() {
        ArrayList<Channel> list = new ArrayList<>();
        // Ordering by rowid returns channels in the order they were added. Try-with-resources
        // closes the cursor even if parsing throws.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"channel"}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), Channel.class));
            }
        }
        return list;
    }

    public void AddtoFavorie(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("stream_id", channel.getStream_id());
        values.put("channel", gson.toJson(channel));
        // REPLACE deletes any row with the same stream_id and inserts a new one. Re-adding a
        // channel therefore refreshes its JSON and gives it a new rowid, moving it to the end of
        // GetFavories.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void RemoveFavorie(Channel channel) {
        // Matches on stream_id alone, so a Channel whose other fields differ from the stored JSON
        // is still removed.
        getWritableDatabase().delete(TABLE, "stream_id = ?", new String[]{channel.getStream_id()});
    }
}

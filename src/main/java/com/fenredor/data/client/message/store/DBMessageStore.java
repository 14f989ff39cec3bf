package com.fenredor.data.client.message.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenredor.data.client.message.IMessageStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * SQLite message store: one table per store. Stores that name the same database file share one
 * helper (one connection); the file is closed when its last store is closed.
 */
public abstract class DBMessageStore implements IMessageStore {
    private static final int DB_VERSION = 1;
    /**
     * Keyed by the full file path. Both the constructor and close() lock on this map.
     */
    private static final Map<String, SharedHelper> HELPERS = new HashMap<String, SharedHelper>();

    private final String dbPath;
    private final String table;
    private SharedHelper helper = null;

    protected DBMessageStore(Context context, String dbName, String table) {
        this.dbPath = context.getDatabasePath(dbName).getPath();
        this.table = table;
        synchronized (HELPERS) {
            helper = HELPERS.get(dbPath);
            if (helper == null) {
                helper = new SharedHelper(context, dbName);
                HELPERS.put(dbPath, helper);
            }
            // Counts the open stores on this helper. close() shuts the file when the count drops
            // to zero.
            helper.users++;
            // The table is created here and not in onCreate, so several tables can share one file,
            // and a new table appears in a file that already exists.
            helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (uuid TEXT PRIMARY KEY, msg TEXT, create_time INTEGER)");
        }
    }

    /**
     * Must not be called after close(), because close() sets helper to null.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public synchronized void add(String msg) {
        ContentValues values = new ContentValues();
        // A random UUID is the key that getByCount returns and remove takes.
        values.put("uuid", UUID.randomUUID().toString());
        values.put("msg", msg);
        values.put("create_time", System.currentTimeMillis());
        db().insert(table, null, values);
    }

    @Override
    public synchronized long getTotal() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized Map<String, String> getByCount(int count) {
        // LinkedHashMap keeps the query's order, so the first entry is the oldest message.
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Rows are ordered by create_time, then rowid, so messages added in the same millisecond
        // keep their insert order. count becomes the LIMIT.
        Cursor cursor = db().query(table, new String[]{"uuid", "msg"}, null, null, null, null,
                "create_time, rowid", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public synchronized void remove(String key) {
        db().delete(table, "uuid = ?", new String[]{key});
    }

    @Override
    public synchronized void remove(Collection<String> keys) {
        SQLiteDatabase db = db();
        // Runs as one transaction. If an exception stops the loop, endTransaction rolls back every
        // delete.
        db.beginTransaction();
        try {
            for (String key : keys) {
                db.delete(table, "uuid = ?", new String[]{key});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        synchronized (HELPERS) {
            // Only the last store on a file closes the helper and drops it from the map, so a
            // later store opens the file anew. A second close does nothing because helper is
            // already null.
            if (helper != null && --helper.users == 0) {
                helper.close();
                HELPERS.remove(dbPath);
            }
            helper = null;
        }
    }

    private static class SharedHelper extends SQLiteOpenHelper {
        int users = 0;

        SharedHelper(Context context, String dbName) {
            super(context, dbName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // each store creates its own table when it opens
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

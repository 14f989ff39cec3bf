/*
 * Persists DataItem records in the SQLite table r_p_i inside pdm.db, through a singleton that is
 * created lazily. toContentValues turns each item into one row and parseCursor rebuilds it; the
 * payload is stored encrypted by TccCryptor and hex-encoded. The four private helpers that touch
 * the database each hold the shared static lock for the call. The public methods build the SQL,
 * then catch and log every failure, and return null or do nothing instead of throwing.
 */
package pritetro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.taf.jce.HexUtil;
import com.tencent.tmsdual.roach.RoachLog;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.TMDUALSDKContext;
import pelmelix.common.dual.tcc.TccCryptor;

public class DataManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    static volatile DataManager instance = null;
    /**
     * Static, so query, insert, delete, update and close never overlap with one another.
     */
    private static Object lock = new Object();
    private final String createTableSql = "CREATE TABLE IF NOT EXISTS r_p_i (a INTEGER PRIMARY KEY,f INTEGER,b INTEGER,c TEXT,d TEXT,e LONG,i TEXT,j TEXT,k INTEGER,l INTEGER,m INTEGER, n INTEGER)";
    private SQLiteOpenHelper dbHelper;

    private DataManager() {
        RoachLog.debug("DataManager-DataManager");
        // Schema version 10. A higher version runs onUpgrade. An on-disk version above 10 goes to
        // onDowngrade, which only logs, so the framework's default downgrade exception is not
        // thrown.
        this.dbHelper = new SQLiteOpenHelper(TMDUALSDKContext.getApplicaionContext(), "pdm.db", null, 10) {
            @Override
            public void onCreate(SQLiteDatabase sQLiteDatabase) {
                RoachLog.debug("onCreate-db:[" + sQLiteDatabase + "]");
                DataManager.this.onCreate(sQLiteDatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
                RoachLog.debug("onUpgrade-db:[" + sQLiteDatabase + "]oldVersion:[" + oldVersion + "]newVersion:[" + newVersion + "]");
                DataManager.this.onUpgrade(sQLiteDatabase, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
                RoachLog.debug("onDowngrade-db:[" + sQLiteDatabase + "]oldVersion:[" + oldVersion + "]newVersion:[" + newVersion + "]");
            }
        };
        // Opening the writable database here runs onCreate inside the constructor, so the table
        // exists before any query. Built-in locking is turned off, which leaves the static lock in
        // the helpers to serialize access.
        this.dbHelper.getWritableDatabase().setLockingEnabled(false);
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the helper but leaves instance set, so later calls on the same singleton reopen the
     * database when they next ask the helper for it.
     */
    public void release() {
        RoachLog.debug("DataManager-freeInstance");
        close();
    }

    private void onCreate(SQLiteDatabase sQLiteDatabase) {
        RoachLog.debug("execSQL:[CREATE TABLE IF NOT EXISTS r_p_i (a INTEGER PRIMARY KEY,f INTEGER,b INTEGER,c TEXT,d TEXT,e LONG,i TEXT,j TEXT,k INTEGER,l INTEGER,m INTEGER, n INTEGER)]");
        // IF NOT EXISTS makes a repeated run harmless. Column a, the item id, is the primary key.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS r_p_i (a INTEGER PRIMARY KEY,f INTEGER,b INTEGER,c TEXT,d TEXT,e LONG,i TEXT,j TEXT,k INTEGER,l INTEGER,m INTEGER, n INTEGER)");
    }

    /**
     * Empty, so a version bump keeps the existing schema and rows unchanged.
     */
    private void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * The lock covers only opening the cursor. Rows are read later in parseCursor outside the
     * lock, and the caller must close the cursor.
     */
    private Cursor query(String sql) {
        Cursor rawQuery;
        synchronized (lock) {
            rawQuery = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
        }
        return rawQuery;
    }

    private long insert(String table, ContentValues contentValues) {
        long insert;
        synchronized (lock) {
            insert = this.dbHelper.getWritableDatabase().insert(table, null, contentValues);
        }
        return insert;
    }

    private int delete(String table, String whereClause, String[] whereArgs) {
        int delete;
        synchronized (lock) {
            delete = this.dbHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
        }
        return delete;
    }

    private int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        int update;
        synchronized (lock) {
            update = this.dbHelper.getWritableDatabase().update(table, contentValues, whereClause, whereArgs);
        }
        return update;
    }

    private void close() {
        synchronized (lock) {
            try {
                this.dbHelper.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Reads rows from the first one onward into DataItems, using the column layout written by
     * toContentValues. If a row fails, for example a payload that cannot be hex-decoded or
     * decrypted, parsing stops, the error is logged and rows already read are kept. A result with
     * no rows gives null rather than an empty list.
     */
    private List<DataItem> parseCursor(Cursor cursor) {
        List arrayList = new ArrayList();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DataItem dataItem = new DataItem();
                dataItem.id = cursor.getInt(cursor.getColumnIndex("a"));
                dataItem.patchInfo.setVersion(cursor.getInt(cursor.getColumnIndex("b")));
                dataItem.title = cursor.getString(cursor.getColumnIndex("c"));
                dataItem.description = cursor.getString(cursor.getColumnIndex("d"));
                dataItem.timestamp = cursor.getLong(cursor.getColumnIndex("e"));
                dataItem.flags = cursor.getInt(cursor.getColumnIndex("f"));
                dataItem.md5 = cursor.getString(cursor.getColumnIndex("i"));
                // Reverses toContentValues: the hex string becomes bytes, those are decrypted with
                // a null key, and the result becomes a String in the platform default charset.
                dataItem.payload = new String(TccCryptor.decrypt(HexUtil.hexStr2Bytes(cursor.getString(cursor.getColumnIndex("j"))), null));
                dataItem.category = cursor.getInt(cursor.getColumnIndex("k"));
                dataItem.status = cursor.getInt(cursor.getColumnIndex("l"));
                dataItem.retryCount = cursor.getInt(cursor.getColumnIndex("m"));
                boolean forceUpdate = true;
                // Only a stored 1 yields true; 0 or any other number yields false.
                if (1 != cursor.getInt(cursor.getColumnIndex("n"))) {
                    forceUpdate = false;
                }
                dataItem.forceUpdate = forceUpdate;
                arrayList.add(dataItem);
                cursor.moveToNext();
            }
        } catch (Throwable e) {
            RoachLog.error("e:[" + e + "]");
        }
        return arrayList.size() == 0 ? null : arrayList;
    }

    /**
     * Column layout: a id, b patch version, c title, d description, e timestamp, f flags, i md5, j
     * encrypted payload, k category, l status, m retryCount, n forceUpdate as 1 or 0. A null
     * payload throws NullPointerException here, which insertItem and updateItem catch, so nothing
     * is written.
     */
    private ContentValues toContentValues(DataItem dataItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("a", Integer.valueOf(dataItem.id));
        contentValues.put("b", Integer.valueOf(dataItem.patchInfo.getVersion()));
        contentValues.put("c", dataItem.title);
        contentValues.put("d", dataItem.description);
        contentValues.put("e", Long.valueOf(dataItem.timestamp));
        contentValues.put("f", Long.valueOf(dataItem.flags));
        contentValues.put("i", dataItem.md5);
        // The payload is turned into bytes with the platform default charset, encrypted with a
        // null key and stored as a hex string.
        contentValues.put("j", HexUtil.bytes2HexStr(TccCryptor.encrypt(dataItem.payload.getBytes(), null)));
        contentValues.put("k", Integer.valueOf(dataItem.category));
        contentValues.put("l", Integer.valueOf(dataItem.status));
        contentValues.put("m", Integer.valueOf(dataItem.retryCount));
        contentValues.put("n", Integer.valueOf(dataItem.forceUpdate ? 1 : 0));
        return contentValues;
    }

    /**
     * Sorts all rows by patch version b, highest first, and keeps only the first row: for stored
     * versions 3, 7 and 5 it returns the row with 7. An empty table or any error gives null.
     */
    public DataItem getLatestItem() {
        Cursor cursor = null;
        DataItem dataItem = null;
        try {
            cursor = query(new StringBuilder(120).append("SELECT * FROM ").append("r_p_i").append(" ORDER BY ").append("b").append(" DESC").toString());
            if (cursor != null) {
                List parseCursor = parseCursor(cursor);
                if (parseCursor != null && parseCursor.size() > 0) {
                    dataItem = (DataItem) parseCursor.get(0);
                }
            }
        } catch (Exception e) {
            // the item found so far is returned
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                }
            }
        }
        return dataItem;
    }

    public DataItem getItemById(int id) {
        RoachLog.debug("getDataItem-id:[" + id + "]");
        DataItem dataItem = null;
        Cursor cursor = null;
        try {
            // The integer id is concatenated straight into the SQL. Because a is the primary key,
            // at most one row matches.
            cursor = query(new StringBuilder(120).append("SELECT * FROM ").append("r_p_i").append(" WHERE ").append("a").append("=").append(id).toString());
            if (cursor != null) {
                List parseCursor = parseCursor(cursor);
                if (parseCursor != null && parseCursor.size() > 0) {
                    dataItem = (DataItem) parseCursor.get(0);
                }
            }
            RoachLog.debug("getDataItem-item:[" + dataItem + "]");
        } catch (Throwable t) {
            RoachLog.debug("e:[" + t + "]");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    RoachLog.debug("e:[" + t + "]");
                }
            }
        }
        return dataItem;
    }

    /**
     * Builds SELECT * FROM r_p_i WHERE (l=1 OR l=2) AND k=1, meaning status 1 or 2 and category 1.
     * It returns null when nothing matches or on error, never an empty list.
     */
    public List<DataItem> getNeedDownloadItems() {
        List<DataItem> list = null;
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder(120);
            stringBuilder.append("SELECT * FROM ");
            stringBuilder.append("r_p_i");
            stringBuilder.append(" WHERE (");
            stringBuilder.append("l");
            stringBuilder.append("=");
            stringBuilder.append(1);
            stringBuilder.append(" OR ");
            stringBuilder.append("l");
            stringBuilder.append("=");
            stringBuilder.append(2);
            stringBuilder.append(") AND ");
            stringBuilder.append("k");
            stringBuilder.append("=");
            stringBuilder.append(1);
            RoachLog.debug("getNeedDownloadItems-sql:[" + stringBuilder.toString() + "]");
            cursor = query(stringBuilder.toString());
            if (cursor != null) {
                list = parseCursor(cursor);
            }
            int size = list != null ? list.size() : 0;
            RoachLog.debug("getNeedDownloadItems-size:[" + size + "]");
        } catch (Throwable e) {
            RoachLog.debug("e:[" + e + "]");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    RoachLog.debug("e:[" + t + "]");
                }
            }
        }
        return list;
    }

    public void updateItem(DataItem dataItem) {
        RoachLog.debug("updateDataItem:[" + dataItem + "]");
        try {
            // Matches on id alone. If no row has that id, nothing changes, no row is inserted, and
            // the affected count is discarded.
            update("r_p_i", toContentValues(dataItem), "a=" + dataItem.id, null);
        } catch (Throwable t) {
            RoachLog.debug("e:[" + t + "]");
        }
    }

    public void insertItem(DataItem dataItem) {
        RoachLog.debug("insertDataItem:[" + dataItem + "]");
        try {
            // SQLiteDatabase.insert reports failures such as a duplicate primary key by returning
            // -1 instead of throwing. Inserting an existing id therefore leaves the old row as it
            // was; updateItem is the way to change it.
            insert("r_p_i", toContentValues(dataItem));
        } catch (Throwable t) {
            RoachLog.debug("e:[" + t + "]");
        }
    }

    public void deleteItemById(int id) {
        RoachLog.debug("deleteDataItem-id:[" + id + "]");
        try {
            // An id with no matching row has no effect.
            delete("r_p_i", "a=" + id, null);
        } catch (Throwable t) {
            RoachLog.debug("e:[" + t + "]");
        }
    }
}

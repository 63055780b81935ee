/*
 * Owns the process's single SQLiteDatabase and counts how many callers hold it open. openDatabase
 * and closeDatabase must come in pairs: the first open fetches the writable database from the
 * helper, and the close that brings the count back to zero closes it. The write methods pair these
 * calls internally and run inside a transaction. query and rawQuery open without closing, so their
 * callers close the cursor and then call closeDatabase.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.dao.Entity;

public class DatabaseManager {
    private AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;
    private static MessageDbHelper helper;
    private static DatabaseManager instance;

    /**
     * Only the first call has any effect; once an instance exists, a later helper is ignored.
     */
    public static synchronized void setHelper(MessageDbHelper messageDbHelper) {
        if (instance != null) {
            return;
        }
        instance = new DatabaseManager();
        helper = messageDbHelper;
    }

    /**
     * Builds the helper from the first caller's context; later contexts are not used.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        setHelper(new MessageDbHelper(context));
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // For example, two overlapping callers raise the count to 2 and share one database object.
        // It is closed only after both have called closeDatabase.
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public long insertAll(String tableName, ArrayList entities) {
        SQLiteDatabase db = this.openDatabase();
        db.beginTransaction();
        long id = 0;
        try {
            for (Object entity : entities) {
                // Adds up the row ids that insert returns, so the result is their sum, not a
                // count. Ids 5 and 6 give 11, and a failed row adds -1.
                id += db.insert(tableName, null, ((Entity) entity).toContentValues());
            }
            // Reached only if no element throws, for example by not being an Entity. Otherwise
            // endTransaction rolls back every row, and the exception propagates after
            // closeDatabase.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeDatabase();
        }

        return id;
    }

    public Long insert(String tableName, ContentValues values) {
        Long result = -1L;
        SQLiteDatabase db = this.openDatabase();
        db.beginTransaction();

        try {
            // SQLiteDatabase.insert reports a failed row as -1. Any exception thrown here is
            // swallowed, the transaction rolls back, and -1 is returned.
            result = db.insert(tableName, null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

        } catch (Exception e) {

        } finally {
            db.endTransaction();
            closeDatabase();
        }

        return result;
    }

    public Long replace(String tableName, ContentValues values) {
        Long result = -1L;
        SQLiteDatabase db = this.openDatabase();
        db.beginTransaction();

        try {
            // REPLACE deletes any row that clashes on a unique constraint before inserting, so
            // MESSAGE_TYPE keeps one row per LOGINUID and TYPE.
            result = db.replace(tableName, null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {

        } catch (Exception e) {

        } finally {
            db.endTransaction();
            closeDatabase();
        }

        return result;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = this.openDatabase();
        db.beginTransaction();
        try {
            count = db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeDatabase();
        }

        return count;
    }

    public int update(String tableName, ContentValues values,
                      String whereClause, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = this.openDatabase();
        db.beginTransaction();

        try {
            count = db.update(tableName, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return count;
    }

    public Cursor query(String table, String[] columns, String selection,
                         String[] selectionArgs, String groupBy, String having,
                         String orderBy) {
        SQLiteDatabase db = this.openDatabase();
        return db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

    /**
     * Same rule as query: caller closes the cursor and calls closeDatabase.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = this.openDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

}

/*
 * Base for table DAOs: each subclass supplies its table name and context, and every method
 * forwards to the shared DatabaseManager using that table. The write methods open and close the
 * database themselves. rawQuery and query hand back an open cursor and leave the matching
 * closeDatabase to the caller.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.db.DatabaseManager;

public abstract class TableDao {

    public Long insert(Entity entity) {
        return DatabaseManager.getInstance(this.getContext()).insert(this.getTableName(),
                entity.toContentValues());
    }

    /**
     * Every element must implement Entity, since DatabaseManager casts each one.
     */
    public Long insertAll(ArrayList entities) {
        return DatabaseManager.getInstance(this.getContext()).insertAll(this.getTableName(),
                entities);
    }

    public abstract String getTableName();

    public abstract Context getContext();

    public Long replace(Entity entity) {
        return DatabaseManager.getInstance(this.getContext()).replace(this.getTableName(),
                entity.toContentValues());
    }

    public int update(Entity entity, String whereClause, String[] whereArgs) {
        return DatabaseManager.getInstance(this.getContext()).update(
                this.getTableName(), entity.toContentValues(), whereClause,
                whereArgs);
    }

    /**
     * Unlike the other methods, this one takes the table name as an argument, so it can delete
     * from any table.
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return DatabaseManager.getInstance(this.getContext()).delete(
                tableName, whereClause, whereArgs);
    }

    /**
     * A null where clause deletes every row of the subclass's table.
     */
    public int deleteAll() {
        return DatabaseManager.getInstance(this.getContext()).delete(
                this.getTableName(), null, null);
    }

    /**
     * Opens the database; the caller must close the cursor and then call closeDatabase once.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return DatabaseManager.getInstance(getContext()).rawQuery(sql,
                selectionArgs);
    }

    /**
     * As rawQuery, the caller owns the cursor and the matching closeDatabase.
     */
    public Cursor query(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return DatabaseManager.getInstance(getContext()).query(
                this.getTableName(), columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

}

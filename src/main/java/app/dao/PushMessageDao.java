/*
 * Queries and updates PUSH_MESSAGE rows: unread counts, marking rows read, lookup by row id or
 * sender UID, and paged lists. It follows the same singleton pattern as the conversation DAO. Each
 * query opens the database through rawQuery or openDatabase, and its finally block closes the
 * cursor and calls closeDatabase once. Errors are printed and answered with 0, a blank entity or a
 * null list.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cn.elvevan.moviedate.model.PushMessage;

import java.util.ArrayList;

import app.db.DatabaseManager;

public class PushMessageDao extends TableDao {
    private Context context;
    private static PushMessageDao instance = null;

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageDao(context);
        }
    }

    public static PushMessageDao getInstance(Context context) {
        if (instance == null) {
            PushMessageDao.createInstance(context);
        }
        return instance;

    }

    private PushMessageDao(Context context) {
        this.context = context;
    }

    @Override
    public String getTableName() {
        return "PUSH_MESSAGE";
    }

    @Override
    public Context getContext() {
        return this.context;
    }



    public int countUnread(String userId) {
        Cursor cur = null;
        try {
            // ISREAD has INTEGER affinity, so the text '0' is converted before comparing and
            // matches rows stored as 0.
            String sql = "SELECT COUNT(*) AS COUNT FROM " + getTableName()
                    + " WHERE ISREAD = '0' AND LOGINUID = ?";
            cur = rawQuery(sql, new String[]{userId});
            cur.moveToFirst();
            // Returning inside try still runs the finally block, which closes the cursor and the
            // database before the value leaves. The 0 at the end is reached only after an
            // exception.
            return cur.getInt(cur.getColumnIndex("COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return 0;
    }

    public void markReadById(long id) {
        markRead(id, null);
    }

    public void markReadByType(String type) {
        markRead(-1, type);
    }

    /**
     * An id of -1 and a null type each drop their filter, so markReadById passes a null type and
     * markReadByType passes -1. Passing both leaves only ISREAD = 0 and marks every unread row.
     */
    private void markRead(long id, String type) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("UPDATE ").append(this.getTableName())
                    .append(" SET ").append("ISREAD")
                    .append(" = ").append(1)
                    .append(" WHERE ").append("ISREAD")
                    .append(" = ").append(0);
            if (id != -1) {
                builder.append(" AND ").append("ID")
                        .append(" = ").append(id);
            }

            // sqlEscapeString wraps the type in single quotes and doubles any inner ones. For
            // example, markReadByType("chat") yields UPDATE PUSH_MESSAGE SET ISREAD = 1 WHERE
            // ISREAD = 0 AND TYPE = 'chat'. The id is a long and needs no quoting.
            if (type != null) {
                builder.append(" AND ").append("TYPE")
                        .append(" = ").append(DatabaseUtils.sqlEscapeString(type));
            }
            DatabaseManager.getInstance(getContext()).openDatabase().execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
    }

    public PushMessage findLatestByUid(String uid) {
        PushMessage entity = new PushMessage();
        Cursor mCursor = null;
        try {

            // In an aggregate query with MAX, SQLite fills the bare columns from the row holding
            // the largest TIME, so this yields that sender's latest message. With no matching rows
            // it still returns one row of NULLs. It matches on UID, not LOGINUID, so rows of every
            // login user take part.
            String sql = "SELECT *, MAX(TIME) AS T FROM " + getTableName()
                    + " WHERE UID = ?";
            mCursor = rawQuery(sql, new String[]{uid});
            mCursor.moveToFirst();
            entity.readFromCursor(mCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return entity;
    }

    /**
     * 根据消息类型获取未读消息数量
     *
     * @param type 消息类型
     * @return 未读消息数
     */
    public int countUnreadByType(String type, String loginUid) {
        int count = 0;
        Cursor cur = null;
        try {
            // The same count as countUnread, narrowed to one TYPE. count stays 0 when the query
            // throws.
            String sql = "SELECT COUNT(*) AS COUNT FROM " + getTableName()
                    + " WHERE ISREAD = '0' AND TYPE = ? AND LOGINUID = ?";
            cur = rawQuery(sql, new String[]{type, loginUid});
            cur.moveToFirst();
            count = cur.getInt(cur.getColumnIndex("COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return count;
    }

    public PushMessage findById(String id) {
        PushMessage entity = new PushMessage();
        Cursor mCursor = null;
        try {

            // Matches the autoincrement row ID, not the sender UID.
            String sql = "SELECT * FROM " + getTableName()
                    + " WHERE ID = ?";
            mCursor = rawQuery(sql, new String[]{id});
            mCursor.moveToFirst();
            entity.readFromCursor(mCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return entity;
    }

    public ArrayList<PushMessage> listByType(String type, String loginUid, int pageSize, int skip) {
        ArrayList<PushMessage> list = null;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select * from ")
                    .append(this.getTableName())
                    .append(" where ").append("TYPE")
                    .append(" = ? ")
                    .append(" and ").append("LOGINUID")
                    .append(" = ?")
                    .append(" order by ").append("TIME")
                    .append(" desc limit ? offset ?;");

            String sql = builder.toString();
            // Opened directly rather than through rawQuery; the closeDatabase in finally balances
            // it.
            cursor = DatabaseManager.getInstance(getContext())
                    .openDatabase().rawQuery(
                            sql, new String[]{type, loginUid, String.valueOf(pageSize), String.valueOf(skip)});
            // Null is returned when the query throws, and an empty list when nothing matches. With
            // pageSize 10 and skip 0, this yields the 10 newest rows of that type for the login
            // user.
            list = new ArrayList<PushMessage>();
            while (cursor.moveToNext()) {
                PushMessage entity = new PushMessage();
                entity.readFromCursor(cursor);
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return list;
    }
}

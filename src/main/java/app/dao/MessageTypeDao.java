/*
 * Reads and writes conversation rows in MESSAGE_TYPE, with one row per login user and partner
 * type. A single process-wide instance keeps the context it was first built with and reaches the
 * database through TableDao and DatabaseManager. Each read opens the shared database through
 * rawQuery or openDatabase. Its finally block then closes the cursor and calls closeDatabase once,
 * which keeps the open count balanced. Read failures are printed, and the caller gets a blank
 * object or a null list instead of an exception.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import cn.elvevan.moviedate.model.MessageType;

import java.util.ArrayList;

import app.db.DatabaseManager;

public class MessageTypeDao extends TableDao {
    private Context context;
    private static MessageTypeDao instance = null;

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new MessageTypeDao(context);
        }
    }

    /**
     * The first check runs without a lock, and createInstance checks again under the class lock,
     * so only one instance is built. Once that instance exists, any later context argument is
     * ignored.
     */
    public static MessageTypeDao getInstance(Context context) {
        if (instance == null) {
            MessageTypeDao.createInstance(context);
        }
        return instance;

    }

    private MessageTypeDao(Context context) {
        this.context = context;
    }


    @Override
    public String getTableName() {
        return "MESSAGE_TYPE";
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * 根据id获取某条记录
     *
     * @param id 消息id
     * @return 消息对象
     */
    public MessageType findById(String id) {
        // Built before the query, so a blank MessageType is returned when the query or the read
        // throws.
        MessageType entity = new MessageType();
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM " + getTableName()
                    + " WHERE ID = ?";
            mCursor = rawQuery(sql, new String[]{id});
            // With no matching row, moveToFirst returns false. What readFromCursor then does
            // depends on MessageType, and any exception lands in the catch below.
            mCursor.moveToFirst();
            entity.readFromCursor(mCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            // Balances the open done inside rawQuery, even when the query threw.
            DatabaseManager.getInstance(getContext()).closeDatabase();
        }
        return entity;
    }

    public MessageType findByTypeAndUser(String type, String loginUid) {
        MessageType entity = new MessageType();
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM " + getTableName()
                    + " WHERE TYPE = ? AND LOGINUID = ?";
            mCursor = rawQuery(sql, new String[]{type, loginUid});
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
     * 根据登录用户ID获取消息列表
     *
     * @param pageSize 每页数量
     * @param skip     偏移量
     * @return 消息列表
     */
    public ArrayList<MessageType> listByUser(String loginUid, int pageSize, int skip) {
        ArrayList<MessageType> list = null;
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Limit and offset are bound as text and SQLite reads them as integers. For example,
            // pageSize 20 and skip 40 give the 41st to 60th rows, newest TIME first.
            builder.append("select * from ")
                    .append(this.getTableName())
                    .append(" where ").append("LOGINUID")
                    .append(" = ?")
                    .append(" order by ").append("TIME")
                    .append(" desc limit ? offset ?;");
            String sql = builder.toString();
            cursor = DatabaseManager.getInstance(getContext())
                    .openDatabase().rawQuery(
                            sql, new String[]{loginUid, String.valueOf(pageSize), String.valueOf(skip)});
            // The list is created only after the query succeeds, so a query that throws returns
            // null while a query with no rows returns an empty list.
            list = new ArrayList<MessageType>();
            while (cursor.moveToNext()) {
                MessageType entity = new MessageType();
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

    public int deleteByType(String type) {
        // Removes the rows of that type for every login user, not only the current one, and
        // returns the deleted row count.
        return delete(getTableName(), "TYPE = ?", new String[]{type});
    }
}

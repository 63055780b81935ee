/*
 * Creates the two message tables in the database file on first open through SQLiteOpenHelper.
 * DatabaseManager builds one of these helpers and takes its writable database.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This helper class takes care of opening the message database
 * and creating it if necessary.
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "moviedate.db";

    private static final int DATABASE_VERSION = 1;

    public MessageDbHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MessageDbHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The unique pair LOGINUID, TYPE lets replace overwrite an existing conversation instead
        // of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TYPE"
                + "(ID INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", LOGINUID VARCHAR(50)"
                + ", PIC VARCHAR(50)"
                + ", USERNAME VARCHAR(20)"
                + ", CONTENT VARCHAR(200)"
                + ", TYPE VARCHAR(50)"
                + ", TIME LONG DEFAULT CURRENT_TIMESTAMP"
                + ", CONSTRAINT 'UQ_lt' UNIQUE ('LOGINUID', 'TYPE')"
                + ");");

        // ISREAD defaults to 0, the value the unread counts look for. As in MESSAGE_TYPE, TIME
        // defaults to SQLite's current timestamp as text when an insert gives none.
        db.execSQL("CREATE TABLE IF NOT EXISTS PUSH_MESSAGE"
                + "(ID INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", LOGINUID VARCHAR(50)"
                + ", TYPE VARCHAR(50)"
                + ", MSG_TYPE INTEGER"
                + ", UID INTEGER"
                + ", PIC VARCHAR(50)"
                + ", USERNAME VARCHAR(20)"
                + ", CONTENT VARCHAR(200)"
                + ", EXTRAS VARCHAR(200)"
                + ", ISREAD INTEGER DEFAULT 0"
                + ", TIME LONG DEFAULT CURRENT_TIMESTAMP"
                + ");");
    }

    /**
     * Runs only when DATABASE_VERSION rises. With its empty body the existing tables stay as they
     * are, and onCreate does not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}

/*
 * Row objects load themselves from a cursor and export their columns as ContentValues.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface Entity {

    Object readFromCursor(Cursor cursor);

    ContentValues toContentValues();

}

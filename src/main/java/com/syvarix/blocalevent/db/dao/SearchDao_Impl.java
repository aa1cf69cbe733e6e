/*
 * Implements SearchDao on a RoomDatabase. insertsearch goes through an EntityInsertionAdapter,
 * updateSearch and deleteSearch reuse shared prepared statements, and the two reads build a
 * RoomSQLiteQuery on each call and map its Cursor. Each write runs in its own transaction, which
 * commits only once setTransactionSuccessful has been reached. Each statement and cursor is
 * released or closed in a finally block. All string parameters go through bindString, which turns
 * a null String into SQL NULL.
 */
package com.syvarix.blocalevent.db.dao;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.syvarix.blocalevent.db.entity.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * Written in the form Room 1.1.1's annotation processor gives a DAO implementation (the build runs
 * no annotation processor); every value is bound as a statement parameter.
 */
public class SearchDao_Impl extends SearchDao {
  private final RoomDatabase __db;

  /**
   * Created once in the constructor; it builds the INSERT statement and binds a Search into it on
   * each insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearch;

  /**
   * A SharedSQLiteStatement compiles its SQL once and lends out the statement between acquire and
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSearch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearch;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearch = new EntityInsertionAdapter<Search>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict aborts the statement and the insert throws. The
        // column order here fixes the parameter indices 1 to 6 that bind uses.
        return "INSERT OR ABORT INTO `Search`(`id`,`user_id`,`event_name`,`event_image`,`eventid`,`parent`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Search value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        bindString(stmt, 2, value.getUser_id());
        bindString(stmt, 3, value.getEvent_name());
        bindString(stmt, 4, value.getEvent_image());
        bindString(stmt, 5, value.getEventid());
        bindString(stmt, 6, value.getParent());
      }
    };
    this.__preparedStmtOfUpdateSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Search SET event_name = ?, event_image = ?, parent = ? WHERE user_id = ? AND eventid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Search WHERE user_id = ? AND eventid = ?";
        return _query;
      }
    };
  }

  private static void bindString(SupportSQLiteProgram _stmt, int _argIndex, String _value) {
    // A null value is bound as SQL NULL. In a WHERE clause, "= NULL" matches no row, so a null
    // user_id or eventid makes an update, delete or count match nothing.
    if (_value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _value);
    }
  }

  @Override
  public void insertsearch(Search search) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearch.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void updateSearch(String event_name, String event_image, String parent, String user_id, String eventid) {
    // The statement is acquired before the transaction begins. It is released in finally, after
    // endTransaction, so it goes back to the shared slot even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSearch.acquire();
    __db.beginTransaction();
    try {
      // The indices follow the order of the ? marks: the three SET values first, then user_id and
      // eventid for the WHERE clause.
      bindString(_stmt, 1, event_name);
      bindString(_stmt, 2, event_image);
      bindString(_stmt, 3, parent);
      bindString(_stmt, 4, user_id);
      bindString(_stmt, 5, eventid);
      // Changes every row that has this user and event id; matching no row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSearch.release(_stmt);
    }
  }

  @Override
  public void deleteSearch(String user_id, String eventid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearch.acquire();
    __db.beginTransaction();
    try {
      bindString(_stmt, 1, user_id);
      bindString(_stmt, 2, eventid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearch.release(_stmt);
    }
  }

  @Override
  public List<Search> getUserSearch(String user_id) {
    final String _sql = "SELECT * FROM Search WHERE user_id = ? ORDER BY id DESC";
    // The second argument is the number of ? placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindString(_statement, 1, user_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfEventImage = _cursor.getColumnIndexOrThrow("event_image");
      final int _cursorIndexOfEventid = _cursor.getColumnIndexOrThrow("eventid");
      final int _cursorIndexOfParent = _cursor.getColumnIndexOrThrow("parent");
      final List<Search> _result = new ArrayList<Search>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Search _item;
        final String _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpEvent_name = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpEventid = _cursor.getString(_cursorIndexOfEventid);
        final String _tmpEvent_image = _cursor.getString(_cursorIndexOfEventImage);
        final String _tmpParent = _cursor.getString(_cursorIndexOfParent);
        // The Search constructor takes eventid before event_image, so the arguments do not follow
        // the column order.
        _item = new Search(_tmpUser_id,_tmpEvent_name,_tmpEventid,_tmpEvent_image,_tmpParent);
        final Integer _tmpId;
        // The isNull check keeps a NULL id as null; getInt alone would return 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countSearch(String user_id, String eventid) {
    final String _sql = "SELECT COUNT(*) FROM Search WHERE user_id = ? AND eventid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindString(_statement, 1, user_id);
    bindString(_statement, 2, eventid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields exactly one row; the fallback to 0 covers only an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

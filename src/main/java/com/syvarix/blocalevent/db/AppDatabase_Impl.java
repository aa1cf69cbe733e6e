/*
 * Concrete Room database behind AppDatabase. It builds the SQLite open helper, whose callbacks
 * create, drop and validate the Search table. It registers Search with the invalidation tracker so
 * observers learn of writes, and it lazily creates one SearchDao per instance. Room calls
 * createOpenHelper and createInvalidationTracker during setup, and onOpen then keeps the open
 * connection and starts tracking.
 */
package com.syvarix.blocalevent.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.syvarix.blocalevent.db.dao.SearchDao;
import com.syvarix.blocalevent.db.dao.SearchDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This schema must match the column list in validateMigration exactly, or opening after a
        // migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `event_name` TEXT, `event_image` TEXT, `eventid` TEXT, `parent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that is also passed to RoomOpenHelper below. Room compares the
        // two on open to detect a schema change made without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a9fc0e0013da4863cc36fc99cbb5ece0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Search`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built, and it may be null
        // when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(6);
        // Each column gives name, SQLite type, not-null flag and primary-key position. Only id has
        // position 1; the rest have 0.
        _columnsSearch.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsSearch.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsSearch.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0));
        _columnsSearch.put("event_image", new TableInfo.Column("event_image", "TEXT", false, 0));
        _columnsSearch.put("eventid", new TableInfo.Column("eventid", "TEXT", false, 0));
        _columnsSearch.put("parent", new TableInfo.Column("parent", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSearch = new TableInfo("Search", _columnsSearch, _foreignKeysSearch);
        final TableInfo _existingSearch = TableInfo.read(_db, "Search");
        // Any difference in columns, types, nullability or keys between the expected and actual
        // table aborts the open.
        if (! _infoSearch.equals(_existingSearch)) {
          throw new IllegalStateException("Migration didn't properly handle Search(com.syvarix.blocalevent.db.entity.Search).\n"
                  + " Expected:\n" + _infoSearch + "\n"
                  + " Found:\n" + _existingSearch);
        }
      }
    }, "a9fc0e0013da4863cc36fc99cbb5ece0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the real helper, with the file named by
    // configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Removes rows but keeps the table, so AUTOINCREMENT ids continue from the old sequence.
    super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Search`");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Search");
  }

  @Override
  public SearchDao searchDao() {
    // Double-checked locking. The volatile field lets callers skip the lock once it is set, and
    // the recheck inside the lock stops two threads from each creating a SearchDao_Impl.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}

/*
 * Room database over one entity, Search, at schema version 1, handing out a SearchDao.
 * AppDatabase_Impl supplies the concrete subclass.
 */
package com.syvarix.blocalevent.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.syvarix.blocalevent.db.dao.SearchDao;
import com.syvarix.blocalevent.db.entity.Search;

@Database(entities = {Search.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SearchDao searchDao();
}

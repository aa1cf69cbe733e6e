package com.syvarix.blocalevent.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.syvarix.blocalevent.db.entity.Search;

import java.util.List;

/**
 * Recent searches, one row per user and event id, newest first.
 */
@Dao
public abstract class SearchDao {

    @Query("SELECT * FROM Search WHERE user_id = :user_id ORDER BY id DESC")
    public abstract List<Search> getUserSearch(String user_id);

    @Query("SELECT COUNT(*) FROM Search WHERE user_id = :user_id AND eventid = :eventid")
    public abstract int countSearch(String user_id, String eventid);

    @Insert
    public abstract void insertsearch(Search search);

    /**
     * A Search built from a server result has no row id, so the stored row is found by its user
     * and event id and takes the result's name, image and parent.
     */
    public void updateSearch(Search search) {
        updateSearch(search.getEvent_name(), search.getEvent_image(), search.getParent(), search.getUser_id(), search.getEventid());
    }

    @Query("UPDATE Search SET event_name = :event_name, event_image = :event_image, parent = :parent WHERE user_id = :user_id AND eventid = :eventid")
    abstract void updateSearch(String event_name, String event_image, String parent, String user_id, String eventid);

    @Query("DELETE FROM Search WHERE user_id = :user_id AND eventid = :eventid")
    public abstract void deleteSearch(String user_id, String eventid);
}

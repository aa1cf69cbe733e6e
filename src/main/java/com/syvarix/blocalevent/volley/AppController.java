package com.syvarix.blocalevent.volley;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.db.AppDatabase;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application object: one Volley queue, the local Room database of recent searches and one
 * socket.io connection to the chat server, each made on first use and shared by every screen.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private AppDatabase mDb;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * The screens query it on the main thread, inside Volley callbacks.
     */
    public synchronized AppDatabase getDb() {
        if (mDb == null) {
            mDb = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return mDb;
    }

    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(Constants.CHAT_SERVER_URL);
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}

/*
 * Holds process-wide state: a static instance set in onCreate, and the app database with its
 * friends and messages tables. It also holds friendsMap, which maps friend id to FriendItem and is
 * loaded at startup.
 */
package cn.evnefen.zmx.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.util.ContactUtils;

import java.util.LinkedHashMap;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Insertion order is kept, so the startup load stays in pinyin order and friends added later
     * go at the end.
     */
    public LinkedHashMap friendsMap = new LinkedHashMap();
    public SQLiteDatabase db;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        db = openOrCreateDatabase("zmx.db", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS friends (id INTEGER PRIMARY KEY, name TEXT, phone TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY, phone TEXT, content TEXT, type INTEGER, state INTEGER)");
        // The tables are created first because loadFriends queries the friends table.
        for (Object item : ContactUtils.loadFriends()) {
            friendsMap.put(((FriendItem) item).id, item);
        }
    }
}

/*
 * Shares one writable SQLite connection across the app through a lazily created singleton and a
 * reference count. Each openDatabase call raises the count and returns the same connection,
 * opening it through DatabaseHelper on first use. Each closeDatabase call lowers the count, and
 * the call that reaches zero closes every cached compiled statement and then the connection.
 * getCachedStatement compiles against the current connection, so it must only run between an open
 * and its matching close.
 */
package com.brivirel.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.brivirel.weather.AppContext;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseManager {
  private static volatile DatabaseManager instance;
  private SQLiteDatabase database;
  private Context context;
  /**
   * Keys are the calling thread's id followed by the SQL text, so each thread reuses its own
   * compiled statement.
   */
  private ConcurrentHashMap<String, SQLiteStatement> statementCache = new ConcurrentHashMap<String, SQLiteStatement>(20);
  private volatile int refCount;
  public static boolean isApi16OrLater = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;

  private DatabaseManager(Context context) {
    this.context = context;
    this.refCount = 0;
  }

  public static DatabaseManager getInstance() {
    if (instance == null) {
      synchronized (DatabaseManager.class) {
        if (instance == null) {
          instance = new DatabaseManager(AppContext.getInstance());
        }
      }
    }

    return instance;
  }

  public final synchronized SQLiteDatabase openDatabase() {
    if (database != null) {
      refCount++;
      return database;
    }
    try {
      DatabaseHelper helper = new DatabaseHelper(context);
      database = helper.getWritableDatabase();
      // Foreign-key enforcement is a per-connection setting in SQLite, so it is set every time the
      // connection is opened, not only in onCreate.
      database.execSQL("PRAGMA foreign_keys=ON;");
    }
    catch (SQLiteException e) {
      Log.e("DatabaseMng", "Exception while connect ...", e);
      database = null;
      // The count is not raised on failure, so a caller that got null must not call closeDatabase.
      return null;
    }
    refCount++;
    return database;
  }

  public final synchronized void closeDatabase() {
    // Only the call that brings the count to zero releases anything; a connection that is already
    // closed is just dropped.
    if (--refCount == 0 && database != null) {
      if (!database.isOpen()) {
        database = null;
        return;
      }
      try {
        Collection<SQLiteStatement> statements = statementCache.values();
        for (SQLiteStatement statement : statements) {
          statement.close();
        }
        statementCache.clear();
        database.close();
        database = null;
        return;
      }
      catch (Exception ignore) {
        database = null;
      }
    }
  }


  public final SQLiteStatement getCachedStatement(String sql) {
    // For example, thread 7 running "SELECT 1" uses the key "7SELECT 1".
    String key = Thread.currentThread().getId() + sql;
    SQLiteStatement statement = statementCache.get(key);
    if (statement == null) {
      statement = database.compileStatement(sql);
      statementCache.put(key, statement);
    }
    else {
      // A reused statement keeps its earlier bound values, so they are cleared before it is handed
      // out again.
      statement.clearBindings();
    }
    return statement;
  }
}

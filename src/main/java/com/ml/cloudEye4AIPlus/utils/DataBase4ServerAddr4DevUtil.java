/*
 * Stores one record per device (uid, super server address, P2P server address, time) in SQLite,
 * spread over three tables with identical columns. Every query, insert, update and delete picks
 * its table from CloudEyeAPP.mLoginModel: 1 selects the main table, 2 the local one and 3 the
 * direct one. Reads go through mReadDB and writes through mWriteDB, so callers must call
 * openReadDB or openWriteDB before using the matching methods and close them afterwards. A fresh
 * install gets all three tables from onCreate, and an older database gets the two newer tables in
 * onUpgrade.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.ServerAddr4Dev;

import java.util.ArrayList;

//p2p服务器地址及信息
public class DataBase4ServerAddr4DevUtil extends SQLiteOpenHelper {
    //数据库版本
    static int mVersion = 200430;
    //表名
    private final String mServerAddr4DevTable = "serveraddr_dev_table";
    /**
     * The local and direct tables use the same schema as the main table and differ only in name,
     * so one record shape serves all three.
     */
    private final String mLocalServerAddr4DevTable = "localserveraddr_dev_table";
    private final String mDirectServerAddr4DevTable = "directserveraddr_dev_table";

    //字段
    private final String mId = "id";
    /**
     * Column names shared by all three tables and by every query below; renaming one changes the
     * schema of new databases only.
     */
    private final String mUid = "uid";
    private final String mSuperServerAddr = "superServerAddr";
    private final String mP2PServerAddr = "P2PServerAddr";
    private final String mTime = "time";

    //建表SQL
    private final String CREATE_SERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS " + mServerAddr4DevTable + " (" +
            mId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mUid + " varchar(48)," +
            mSuperServerAddr + " TEXT," +
            mP2PServerAddr + " TEXT," +
            mTime + " TEXT" + ")";
    /**
     * Both of these statements are also run by onUpgrade, and IF NOT EXISTS lets them run on a
     * database that already has the tables without failing.
     */
    private final String CREATE_LOCALSERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS " + mLocalServerAddr4DevTable + " (" +
            mId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mUid + " varchar(48)," +
            mSuperServerAddr + " TEXT," +
            mP2PServerAddr + " TEXT," +
            mTime + " TEXT" + ")";
    private final String CREATE_DIRECTSERVERADDR4DEV_TABLE = "CREATE TABLE IF NOT EXISTS " + mDirectServerAddr4DevTable + " (" +
            mId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            mUid + " varchar(48)," +
            mSuperServerAddr + " TEXT," +
            mP2PServerAddr + " TEXT," +
            mTime + " TEXT" + ")";

    /**
     * Both start null and are only set by openWriteDB and openReadDB. The CRUD methods use them
     * without a null check.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;

    public DataBase4ServerAddr4DevUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DataBase4ServerAddr4DevUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4ServerAddr4DevUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Uses mVersion, so a database opened this way is upgraded whenever its stored version is
     * lower.
     */
    public DataBase4ServerAddr4DevUtil(Context context, String name) {
        super(context, name, null, mVersion);
    }

    /**
     * Default database name with the current mVersion; the other constructors let the caller
     * choose the name and version.
     */
    public DataBase4ServerAddr4DevUtil(Context context){
        super(context,"ServerAddr4DevDB",null,mVersion);
    }

    /*
    第一次创建数据库时调用
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets all three tables at once, so onUpgrade is not run for it.
        db.execSQL(CREATE_SERVERADDR4DEV_TABLE);
        db.execSQL(CREATE_LOCALSERVERADDR4DEV_TABLE);
        db.execSQL(CREATE_DIRECTSERVERADDR4DEV_TABLE);
    }

    /*
    数据库版本升级时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database older than mVersion gets the local and direct tables; the main table is
        // assumed to exist already. Because the check uses mVersion and not newVersion, a helper
        // built with a higher explicit version does nothing more here.
        if (oldVersion < mVersion) {
            db.execSQL(CREATE_LOCALSERVERADDR4DEV_TABLE);
            db.execSQL(CREATE_DIRECTSERVERADDR4DEV_TABLE);
        }
    }

    /**
     * Adds synchronized to the inherited call so openReadDB and openWriteDB on different threads
     * do not open the database at the same moment.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        return db;
    }

    /**
     * Reads every row of the table for the current login mode into a new list. Any exception,
     * including one from mReadDB still being null, is printed and the rows read so far are
     * returned, so failure shows up as a short or empty list. For a mode other than 1 to 3 no
     * table is chosen, the query fails, and the list comes back empty.
     */
    public ArrayList<ServerAddr4Dev> getServerAddr4Devs() {
        String mTableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                mTableName = mServerAddr4DevTable;
                break;
            case 2:
                mTableName = mLocalServerAddr4DevTable;
                break;
            case 3:
                mTableName = mDirectServerAddr4DevTable;
                break;
        }

        ArrayList<ServerAddr4Dev> mServerAddr4Devs = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = mReadDB.query(
                    mTableName,
                    new String[]{mId, mUid, mSuperServerAddr, mP2PServerAddr, mTime},
                    null,
                    null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ServerAddr4Dev mServerAddr4Dev = new ServerAddr4Dev();
                    mServerAddr4Dev.setId(cursor.getInt(cursor.getColumnIndex(mId)));
                    mServerAddr4Dev.setUid(cursor.getString(cursor.getColumnIndex(mUid)));
                    mServerAddr4Dev.setSuperServerAddr(cursor.getString(cursor.getColumnIndex(mSuperServerAddr)));
                    mServerAddr4Dev.setP2PServerAddr(cursor.getString(cursor.getColumnIndex(mP2PServerAddr)));
                    mServerAddr4Dev.setTime(cursor.getString(cursor.getColumnIndex(mTime)));
                    mServerAddr4Devs.add(mServerAddr4Dev);
                }
                // The finally block closes the cursor again, which also covers the path where an
                // exception is thrown while rows are still being read.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mServerAddr4Devs;
    }

    /**
     * Returns the first row whose uid matches, or null when there is no match, the mode selects no
     * table, or the query throws.
     */
    public ServerAddr4Dev getServerAddr4Dev(String uid) {
        String mTableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                mTableName = mServerAddr4DevTable;
                break;
            case 2:
                mTableName = mLocalServerAddr4DevTable;
                break;
            case 3:
                mTableName = mDirectServerAddr4DevTable;
                break;
        }

        // The uid is bound as a ? parameter and is not pasted into the SQL text.
        String mSql = "SELECT " + mId + "," +
                mUid + "," +
                mSuperServerAddr + "," +
                mP2PServerAddr + "," +
                mTime +
                " FROM " + mTableName + " WHERE " + mUid + "=?";

        ServerAddr4Dev mServerAddr4Dev = null;
        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(mSql, new String[]{uid});
            if (cursor != null) {
                //只取第一条记录
                if (cursor.moveToNext()) {
                    mServerAddr4Dev = new ServerAddr4Dev();
                    mServerAddr4Dev.setId(cursor.getInt(cursor.getColumnIndex(mId)));
                    mServerAddr4Dev.setUid(cursor.getString(cursor.getColumnIndex(mUid)));
                    mServerAddr4Dev.setSuperServerAddr(cursor.getString(cursor.getColumnIndex(mSuperServerAddr)));
                    mServerAddr4Dev.setP2PServerAddr(cursor.getString(cursor.getColumnIndex(mP2PServerAddr)));
                    mServerAddr4Dev.setTime(cursor.getString(cursor.getColumnIndex(mTime)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mServerAddr4Dev;
    }

    /**
     * Always inserts a new row without checking for an existing uid, so repeated calls create
     * duplicates and getServerAddr4Dev then returns only the first one. The generated id is not
     * written back, and the same object is returned as passed in.
     */
    public ServerAddr4Dev addServerAddr4Dev(ServerAddr4Dev mServerAddr4Dev) {
        String mTableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                mTableName = mServerAddr4DevTable;
                break;
            case 2:
                mTableName = mLocalServerAddr4DevTable;
                break;
            case 3:
                mTableName = mDirectServerAddr4DevTable;
                break;
        }

        ContentValues mContentValues = new ContentValues();
        mContentValues.put(mUid, mServerAddr4Dev.getUid());
        mContentValues.put(mSuperServerAddr, mServerAddr4Dev.getSuperServerAddr());
        mContentValues.put(mP2PServerAddr, mServerAddr4Dev.getP2PServerAddr());
        mContentValues.put(mTime, mServerAddr4Dev.getTime());

        mWriteDB.insert(mTableName, null, mContentValues);

        return mServerAddr4Dev;
    }

    /**
     * Overwrites the addresses and time of every row with this uid in the current mode's table and
     * returns the number of rows changed. It returns 0 when the uid is absent and does not insert
     * in that case.
     */
    public int updateServerAddr4Dev(String uid, String superServerAddr, String p2PServerAddr, String time) {
        String mTableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                mTableName = mServerAddr4DevTable;
                break;
            case 2:
                mTableName = mLocalServerAddr4DevTable;
                break;
            case 3:
                mTableName = mDirectServerAddr4DevTable;
                break;
        }

        ContentValues mContentValues = new ContentValues();
        mContentValues.put(mSuperServerAddr, superServerAddr);
        mContentValues.put(mP2PServerAddr, p2PServerAddr);
        mContentValues.put(mTime, time);

        return mWriteDB.update(mTableName, mContentValues, mUid + "=?", new String[]{uid});
    }

    /**
     * Removes every row with this uid from the current mode's table only and returns how many rows
     * were deleted.
     */
    public int delServerAddr4Dev(String uid) {
        String mTableName = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                mTableName = mServerAddr4DevTable;
                break;
            case 2:
                mTableName = mLocalServerAddr4DevTable;
                break;
            case 3:
                mTableName = mDirectServerAddr4DevTable;
                break;
        }

        return mWriteDB.delete(mTableName, mUid + "=?", new String[]{uid});
    }

    /**
     * Must come before addServerAddr4Dev, updateServerAddr4Dev or delServerAddr4Dev, because those
     * methods use mWriteDB directly.
     */
    public void openWriteDB() {
        mWriteDB = getWritableDatabase();
    }

    public void closeWriteDB() {
        mWriteDB.close();
    }

    /**
     * Must come before the two read methods; without it their query fails and is caught, so they
     * return an empty list or null.
     */
    public void openReadDB() {
        mReadDB = getReadableDatabase();
    }

    public void closeReadDB() {
        mReadDB.close();
    }
}

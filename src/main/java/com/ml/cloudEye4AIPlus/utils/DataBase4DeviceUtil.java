/*
 * Keeps saved device entries in a local SQLite database split into three tables with the same
 * columns, one per login mode. Every query and write first picks its table from
 * CloudEyeAPP.mLoginModel, so the same call reads or changes a different table once that mode
 * changes. Callers must run openReadDB before the read methods and openWriteDB before the insert,
 * delete and update calls, because those methods use the stored handles rather than opening the
 * database themselves. Rows are matched by exact uid for deletes and updates, by exact name for
 * the duplicate-name check, and by uid substring for the two lookups built on getDeviceRecords.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate for a new database file and onUpgrade
 * when the stored version is lower than the one passed to the constructor.
 */
public class DataBase4DeviceUtil extends SQLiteOpenHelper {
    /**
     * Schema version given by the two shortest constructors; onUpgrade compares the old version
     * with this value, not with its newVersion argument, so a helper built with an explicit
     * version still upgrades against it.
     */
    static int mVersion=200430;

    /**
     * Filled only by openWriteDB and openReadDB and null until then; methods that use a null
     * handle either throw NullPointerException or, where they catch exceptions, return an empty
     * list, 0 or false.
     */
    SQLiteDatabase mWriteDB, mReadDB;

    /**
     * Login mode 1 selects device_table, 2 localdevice_table and 3 directdevice_table; the column
     * names below are shared by all three.
     */
    private final String mDevTable="device_table";
    private final String mLocalDevTable="localdevice_table";
    private final String mDirectDevTable="directdevice_table";
    private final String mDevId="id";
    private final String mDevUid="uid";
    private final String mDevLinkModel="linktype";
    private final String mDevName="devname";
    private final String mDevUserName="username";
    private final String mDevPassword="password";
    private final String mDevType="devtype";
    private final String mDevImg="qrcode";
    private final String mDevChanNum="channum";
    private final String mDevState="devstate";

    /**
     * The three create statements differ only in table name, so rows from any table map to
     * DeviceRecord the same way; IF NOT EXISTS lets onUpgrade run them on a database that may
     * already hold a table.
     */
    private final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS "+mDevTable+" (" + mDevId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + mDevUid + " varchar(48)," + mDevName + " varchar(32)," + mDevLinkModel + " INTEGER(4)," + mDevImg + " BLOB," + mDevChanNum + " INTEGER(4),"
            + mDevUserName + " varchar(32)," + mDevPassword + " varchar(16)," + mDevState + " INTEGER(4)," + mDevType + " INTEGER(4))";

    private final String CREATE_LOCALDEVICE_TABLE = "CREATE TABLE IF NOT EXISTS "+mLocalDevTable+" (" + mDevId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + mDevUid + " varchar(48)," + mDevName + " varchar(32)," + mDevLinkModel + " INTEGER(4)," + mDevImg + " BLOB," + mDevChanNum + " INTEGER(4),"
            + mDevUserName + " varchar(32)," + mDevPassword + " varchar(16)," + mDevState + " INTEGER(4)," + mDevType + " INTEGER(4))";

    private final String CREATE_DIRECTDEVICE_TABLE = "CREATE TABLE IF NOT EXISTS "+mDirectDevTable+" (" + mDevId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + mDevUid + " varchar(48)," + mDevName + " varchar(32)," + mDevLinkModel + " INTEGER(4)," + mDevImg + " BLOB," + mDevChanNum + " INTEGER(4),"
            + mDevUserName + " varchar(32)," + mDevPassword + " varchar(16)," + mDevState + " INTEGER(4)," + mDevType + " INTEGER(4))";

    /**
     * Opens the file named DeviceDB at mVersion; no database is opened here, only when an open
     * method is called.
     */
    public DataBase4DeviceUtil(Context context) {
        super(context, "DeviceDB", null, mVersion);
        mWriteDB = null;
        mReadDB = null;
    }

    public DataBase4DeviceUtil(Context context, String name) {
        // Uses the same schema version as the default constructor, because SQLiteOpenHelper
        // requires the version to be at least 1.
        super(context, name, null, mVersion);
        mWriteDB = null;
        mReadDB = null;
    }

    /**
     * The given version is passed through unchanged, but onUpgrade still decides what to create by
     * comparing with mVersion.
     */
    public DataBase4DeviceUtil(Context context, String name, int version) {
        super(context, name, null, version);
        mWriteDB = null;
        mReadDB = null;
    }

    public DataBase4DeviceUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mWriteDB = null;
        mReadDB = null;
    }

    public DataBase4DeviceUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mWriteDB = null;
        mReadDB = null;
    }

    /**
     * Runs only for a new database file and creates all three tables, so a fresh file has every
     * table without going through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DEVICE_TABLE);
        db.execSQL(CREATE_LOCALDEVICE_TABLE);
        db.execSQL(CREATE_DIRECTDEVICE_TABLE);
    }

    /**
     * Only the local and direct tables are created here; device_table is not touched, so its rows
     * survive the upgrade. For example, old version 1 against mVersion 200430 runs both creates,
     * while an old version at or above mVersion runs none.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The two versions are joined with no separator, so 1 and 200430 print as 1200430.
        LogUtils.e("====SQLiteDatabase=uuuuuuuuu="+oldVersion+newVersion);
        if(oldVersion<mVersion) {
            db.execSQL(CREATE_LOCALDEVICE_TABLE);
            db.execSQL(CREATE_DIRECTDEVICE_TABLE);
        }
    }

    /**
     * Synchronized on this helper, so threads opening the database through the same instance do so
     * one at a time.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Values other than 1, 2 and 3 match no case and leave sqlTable as set here; the same mapping
     * repeats in each method below.
     */
    public ArrayList<DeviceRecord> getDeviceRecords() {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        ArrayList<DeviceRecord> ls = new ArrayList<DeviceRecord>();
        Cursor cursor = null;
        try {
            // No selection, grouping or ordering is given, so every row comes back in SQLite's own
            // row order.
            cursor = mReadDB.query(sqlTable, new String[]{
                            mDevId,
                            mDevUid,
                            mDevName,
                            mDevLinkModel,
                            mDevImg,
                            mDevChanNum,
                            mDevUserName,
                            mDevPassword,
                            mDevState,
                            mDevType},
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeviceRecord device=new DeviceRecord();

                    // Columns are looked up by name, so the order of the projection above can
                    // change without breaking these reads.
                    device.setId(cursor.getInt(cursor.getColumnIndex(mDevId)));
                    device.setUid(cursor.getString(cursor.getColumnIndex(mDevUid)));
                    device.setDevName(cursor.getString(cursor.getColumnIndex(mDevName)));
                    device.setLinkModel(cursor.getInt(cursor.getColumnIndex(mDevLinkModel)));
                    device.setChanNum(cursor.getInt(cursor.getColumnIndex(mDevChanNum)));
                    device.setUserName(cursor.getString(cursor.getColumnIndex(mDevUserName)));
                    device.setPassword(cursor.getString(cursor.getColumnIndex(mDevPassword)));
                    device.setDevType(cursor.getInt(cursor.getColumnIndex(mDevType)));
                    device.setDevState(cursor.getInt(cursor.getColumnIndex(mDevState)));

                    ls.add(device);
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
        return ls;
    }

    public int getDeviceRecordCount() {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        int countNum = 0;
        Cursor cursor = null;
        try {
            // The count comes from loading a cursor over every column and reading getCount; on any
            // error the method returns 0.
            cursor = mReadDB.query(sqlTable,null, null, null, null, null,null);
            if (cursor != null) {
                countNum = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countNum;
    }

    /**
     * Uid, name, user name and password are trimmed before storing, so none of them may be null;
     * the returned object is the same instance passed in.
     */
    public DeviceRecord addDeviceRecord(DeviceRecord dev) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        ContentValues cv = new ContentValues();
        cv.put(mDevUid, dev.getUid().trim());
        cv.put(mDevName, dev.getDevName().trim());
        cv.put(mDevLinkModel, dev.getLinkModel());
        cv.put(mDevChanNum, dev.getChanNum());
        cv.put(mDevUserName, dev.getUserName().trim());
        cv.put(mDevPassword, dev.getPassword().trim());
        cv.put(mDevType, dev.getDevType());
        cv.put(mDevState, dev.getDevState());

        // The row id returned by insert is not used, so callers cannot learn the new id from this
        // method.
        mWriteDB.insert(sqlTable, null, cv);
        return dev;
    }

    public int delDeviceRecord(String key) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        // The key is bound as a parameter and must equal the uid exactly; the result is the number
        // of rows removed, 0 when none match.
        return mWriteDB.delete(sqlTable, mDevUid + "=?", new String[]{key});
    }

    /**
     * Sets devstate to 0 on every row of the current table except rows whose state is 3; states 1,
     * 2 and 3 become 0, 0 and 3.
     */
    public void updateDeviceRecordState() {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE " + sqlTable + " SET ")
                .append(mDevState + " = 0 ")
                .append("WHERE " + mDevState + " != 3");
        mWriteDB.execSQL(sb.toString());
    }

    /**
     * Overwrites name, user name and password on every row whose uid equals key and returns how
     * many changed; unlike addDeviceRecord, these values are stored without trimming.
     */
    public int updateDeviceRecord(String key, String mdevname, String muser, String mpass) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }
        ContentValues values = new ContentValues();
        values.put(mDevName, mdevname);
        values.put(mDevUserName, muser);
        values.put(mDevPassword, mpass);
        return mWriteDB.update(sqlTable, values, mDevUid + "=?", new String[]{key});
    }

    /**
     * Overwrites link type, channel count, device type and state on rows whose uid equals key,
     * leaving name and credentials as they were.
     */
    public int updateDeviceRecord(String key, int mlinkModel, int mchanNum, int mdevType, int mdevState) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }

        ContentValues values = new ContentValues();
        values.put(mDevLinkModel, mlinkModel);
        values.put(mDevChanNum, mchanNum);
        values.put(mDevType, mdevType);
        values.put(mDevState, mdevState);
        return mWriteDB.update(sqlTable, values, mDevUid + "=?", new String[]{key});
    }

    /**
     * Changes only the state column of rows whose uid equals key and returns the count of rows
     * changed.
     */
    public int updateDeviceRecord(String key, int mdevState) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }
        ContentValues values = new ContentValues();
        values.put(mDevState, mdevState);
        return mWriteDB.update(sqlTable, values, mDevUid + "=?", new String[]{key});
    }


    /**
     * Reloads the whole table on each call and matches by substring, not equality: key AB12 is
     * found in uid XAB123.
     */
    public boolean checkValidDeviceByKey(String key) {
        ArrayList<DeviceRecord> list = this.getDeviceRecords();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUid().contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the uid lookups, this compares the name for exact equality, with the name bound as a
     * query parameter.
     */
    public boolean checkDevReocrdByName(String devname) {
        String sqlTable="";
        switch (CloudEyeAPP.mLoginModel){
            case 1:
                sqlTable=mDevTable;
                break;
            case 2:
                sqlTable=mLocalDevTable;
                break;
            case 3:
                sqlTable=mDirectDevTable;
                break;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT " + mDevId + " FROM ")
                .append(sqlTable + " WHERE ")
                .append(mDevName+"=?");

        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(sb.toString(), new String[]{devname});
            // Returns true as soon as one row matches; the finally block still closes the cursor
            // on this early return.
            if (cursor != null && cursor.getCount() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the first record in table order whose uid contains the argument, so searching CAM1
     * returns a CAM10 row that comes before CAM1; null when nothing matches or the read failed.
     */
    public DeviceRecord getDeviceRecordByUid(String uid) {
        ArrayList<DeviceRecord> list = this.getDeviceRecords();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUid().contains(uid)) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Must run before addDeviceRecord, delDeviceRecord or any update method; goes through the
     * synchronized getWritableDatabase above.
     */
    public void openWriteDB() {
        mWriteDB = this.getWritableDatabase();
    }

    /**
     * After this, call openWriteDB again before further writes; calling it before any open throws
     * NullPointerException.
     */
    public void closeWriteDB() {
        mWriteDB.close();
    }

    /**
     * Must run before the list, count and lookup methods, which all read through mReadDB.
     */
    public void openReadDB() {
        mReadDB = this.getReadableDatabase();
    }

    /**
     * After this, call openReadDB again before further reads; calling it before any open throws
     * NullPointerException.
     */
    public void closeReadDB() {
        mReadDB.close();
    }
}

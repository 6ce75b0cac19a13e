/*
 * Stores alarm rule records, each a device uid with text content, in one SQLite database that
 * holds three tables of identical shape. Every read, insert, update, delete and existence check
 * picks its table from the global login mode CloudEyeAPP.mLoginModel: 1 selects the alarm table, 2
 * the local one and 3 the direct one. Callers open the matching handle first: openReadDB before
 * the lookups and the existence check, and openWriteDB before adding, updating or deleting.
 * getAlarmRuleRecord builds on getAlarmRuleRecords by scanning its full result in memory.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.PullAlarmRuleRecord;

import java.util.ArrayList;

// 报警规则数据库
public class DataBase4AlarmRuleUtil extends SQLiteOpenHelper{
    // 报警规则表名
    private final String mAlarmRuleTable = "alarm_subscribe_table";
    // 本地报警规则表名
    private final String mLocalAlarmRuleTable = "localalarm_subscribe_table";
    // 直连报警规则表名
    private final String mDirectAlarmRuleTable = "directalarm_subscribe_table";
    /**
     * Column names shared by all three tables; the CREATE statements below spell them out
     * literally, so renaming one here needs the same change there.
     */
    private final String mAlarmRuleId = "id";
    private final String mAlarmRuleUid = "uid";
    private final String mAlarmRuleContent = "content";

    /**
     * Each table has an autoincrement id, a uid declared as at most 48 characters, and free text
     * content; IF NOT EXISTS lets the same statement run again in onUpgrade without error.
     */
    private final String CREATE_ALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mAlarmRuleTable + " (" +
            "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid" + " varchar(48)," +
            "content" + " TEXT)";
    private final String CREATE_LOCALALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mLocalAlarmRuleTable + " (" +
            "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid" + " varchar(48)," +
            "content" + " TEXT)";
    private final String CREATE_DIRECTALARMSUB_TABLE = "CREATE TABLE IF NOT EXISTS " + mDirectAlarmRuleTable + " (" +
            "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uid" + " varchar(48)," +
            "content" + " TEXT)";

    public DataBase4AlarmRuleUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DataBase4AlarmRuleUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4AlarmRuleUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Uses mVersion as the schema version; the static field is set when the class loads, before
     * any constructor runs, so its place below does not matter.
     */
    public DataBase4AlarmRuleUtil(Context context, String name) {
        super(context, name, null, mVersion);
    }
    // 当前版本号
    static int mVersion = 200430;

    public DataBase4AlarmRuleUtil(Context context) {
        super(context, "AlarmRuleDB", null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ALARMSUB_TABLE);
        db.execSQL(CREATE_LOCALALARMSUB_TABLE);
        db.execSQL(CREATE_DIRECTALARMSUB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the local and direct tables are created on upgrade; the alarm table is not touched
        // here, so its rows survive.
        if (oldVersion < mVersion) {
            db.execSQL(CREATE_LOCALALARMSUB_TABLE);
            db.execSQL(CREATE_DIRECTALARMSUB_TABLE);
        }
    }

    /**
     * Handles set by openWriteDB and openReadDB and used directly by the record methods; they stay
     * null until those are called.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;
    /**
     * Adds only a lock on this helper around the base call, so concurrent open calls take turns.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public ArrayList<PullAlarmRuleRecord> getAlarmRuleRecords() {
        String table = "";
        // With a login mode other than 1, 2 or 3, no table name is assigned.
        int userType = CloudEyeAPP.mLoginModel;
        switch (userType) {
            case 1: {
                table = mAlarmRuleTable;
                break;
            }
            case 2: {
                table = mLocalAlarmRuleTable;
                break;
            }
            case 3: {
                table = mDirectAlarmRuleTable;
                break;
            }
        }
        ArrayList<PullAlarmRuleRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no selection or ordering, this returns every row of the chosen table in
            // whatever order SQLite yields.
            cursor = mReadDB.query(table,
                    new String[] {
                            mAlarmRuleId,
                            mAlarmRuleUid,
                            mAlarmRuleContent },
                    null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PullAlarmRuleRecord ubfr = new PullAlarmRuleRecord();
                    ubfr.setId(cursor.getInt(cursor.getColumnIndex(mAlarmRuleId)));
                    ubfr.setUid(cursor.getString(cursor.getColumnIndex(mAlarmRuleUid)));
                    ubfr.setContent(cursor.getString(cursor.getColumnIndex(mAlarmRuleContent)));

                    list.add(ubfr);
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            // Any exception, including one raised because mReadDB was never opened, is printed and
            // the rows gathered so far are returned, so callers get an empty or partial list
            // rather than an error.
            e.printStackTrace();
        }
        finally {
            // Closing again after the in-try close covers the path where an exception skipped it.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns the record whose stored uid equals the given one, or null. A record with a null uid
     * would throw here.
     */
    public PullAlarmRuleRecord getAlarmRuleRecord(String uid) {
        ArrayList<PullAlarmRuleRecord> records = getAlarmRuleRecords();
        if (records == null)
            return null;
        // When several rows share the uid, the first row read is returned.
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getUid().equals(uid)) {
                return records.get(i);
            }
        }
        return null;
    }

    public PullAlarmRuleRecord addAlarmRuleRecord(PullAlarmRuleRecord data){
        String table = "";
        int userType = CloudEyeAPP.mLoginModel;
        switch (userType) {
            case 1: {
                table = mAlarmRuleTable;
                break;
            }
            case 2: {
                table = mLocalAlarmRuleTable;
                break;
            }
            case 3: {
                table = mDirectAlarmRuleTable;
                break;
            }
        }
        // Only uid and content are written; id comes from AUTOINCREMENT and is not copied back, so
        // the returned object is the argument with its id unchanged.
        ContentValues values = new ContentValues();
        values.put(mAlarmRuleUid, data.getUid());//设备的UID
        // Content is trimmed before storage, e.g. " rule " is stored as "rule".
        values.put(mAlarmRuleContent, data.getContent().trim());

        mWriteDB.insert(table, null, values);// 向表中插入数据
        return data;
    }

    /**
     * 根据UID更新记录
     * */
    public int updateAlarmRuleRecord(String uid,String Content){
        String table = "";
        int userType = CloudEyeAPP.mLoginModel;
        switch (userType) {
            case 1: {
                table = mAlarmRuleTable;
                break;
            }
            case 2: {
                table = mLocalAlarmRuleTable;
                break;
            }
            case 3: {
                table = mDirectAlarmRuleTable;
                break;
            }
        }
        ContentValues values = new ContentValues();
        values.put(mAlarmRuleContent, Content);
        String whereClause = "uid"+"=?";
        String[] whereArgs = { uid };
        // Every row with that uid gets the new content, which, unlike in addAlarmRuleRecord, is
        // stored untrimmed; the result is the number of rows changed, 0 when the uid has no row.
        return mWriteDB.update(table, values, whereClause, whereArgs);
    }

    public int delAlarmRuleRecord(String uid) {
        String table = "";
        int userType = CloudEyeAPP.mLoginModel;
        switch (userType) {
            case 1: {
                table = mAlarmRuleTable;
                break;
            }
            case 2: {
                table = mLocalAlarmRuleTable;
                break;
            }
            case 3: {
                table = mDirectAlarmRuleTable;
                break;
            }
        }
        String whereClause = mAlarmRuleUid+"=?";// 删除的条件
        String[] whereArgs = {uid};// 删除的条件参数
        // Removes all rows with this uid and returns how many went, 0 if none matched.
        int rows = mWriteDB.delete(table, whereClause, whereArgs);
        return rows;
    }

    /**
     * 根据设备UID，查询该设备有否数据库记录
     */
    public boolean checkAlarmRuleRecord(String uid) {
        boolean result = false;
        String table = "";
        int userType = CloudEyeAPP.mLoginModel;
        switch (userType) {
            case 1: {
                table = mAlarmRuleTable;
                break;
            }
            case 2: {
                table = mLocalAlarmRuleTable;
                break;
            }
            case 3: {
                table = mDirectAlarmRuleTable;
                break;
            }
        }
        // Only existence matters, so only id is selected; the uid is passed as a bound argument
        // rather than spliced into the SQL.
        String sql = "SELECT " + mAlarmRuleId + " FROM " + table + " WHERE " + mAlarmRuleUid + "=?";
        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(sql, new String[] { uid });
            if (cursor != null) {
                // result stays false when the query throws, so an error reads as no record.
                if (cursor.getCount() > 0)
                    result = true;
                else
                    result = false;
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * closeWriteDB closes this same handle, after which further writes need another openWriteDB.
     */
    public void openWriteDB() {
        mWriteDB = getWritableDatabase();
    }
    public void closeWriteDB(){
        mWriteDB.close();
    }

    /**
     * closeReadDB closes this same handle, after which further reads need another openReadDB.
     */
    public void openReadDB() {
        mReadDB = getReadableDatabase();
    }
    public void closeReadDB(){
        mReadDB.close();
    }
}

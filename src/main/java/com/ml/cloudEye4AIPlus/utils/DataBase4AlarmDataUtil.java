/*
 * Stores alarm records in one SQLite database that holds three tables with the same schema: an
 * autoincrement id, the alarm text and a read flag. Every data method reads
 * CloudEyeAPP.mLoginModel at call time to choose its table, so records written under one login
 * model are not visible under another. Queries go through mReadDB and changes through mWriteDB,
 * which stay null until openReadDB and openWriteDB are called. The batch insert keeps the active
 * table bounded by first dropping read records and then the oldest rows. Both pruning paths also
 * delete the capture files named inside each record's text.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;

import java.util.ArrayList;

public class DataBase4AlarmDataUtil extends SQLiteOpenHelper {
    /**
     * Static schema version shared by the one- and two-argument constructors; onUpgrade compares
     * against it rather than against newVersion.
     */
    static int mVersion = 200430;
    private final String mAlarmTable = "alarmdata_table";
    private final String mLoaclAlarmTable = "localalarmdata_table";
    private final String mDirectAlarmTable = "directalarmdata_table";
    private final String mAlarmId = "id";
    private final String mAlarmContent = "content";
    private final String mAlarmReadFlag = "readflag";

    /**
     * All three CREATE statements use IF NOT EXISTS, so running them again on an existing database
     * leaves the tables and their rows unchanged.
     */
    private final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mAlarmTable + " (" + mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmContent + " TEXT," + mAlarmReadFlag + " INTEGER(2))";
    private final String CREATE_LOACLALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mLoaclAlarmTable + " (" + mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmContent + " TEXT," + mAlarmReadFlag + " INTEGER(2))";
    private final String CREATE_DIRECTALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + mDirectAlarmTable + " (" + mAlarmId + " INTEGER PRIMARY KEY AUTOINCREMENT," + mAlarmContent + " TEXT," + mAlarmReadFlag + " INTEGER(2))";

    /**
     * Both handles are only set by openWriteDB and openReadDB; any query or change made before
     * those calls fails on a null handle.
     */
    SQLiteDatabase mWriteDB = null;
    SQLiteDatabase mReadDB = null;

    public DataBase4AlarmDataUtil(Context context) {
        super(context, "AlarmDataDB", null, mVersion);
    }

    public DataBase4AlarmDataUtil(Context context, String name) {
        // Uses the same schema version as the default constructor.
        super(context, name, null, mVersion);
    }

    /**
     * With an explicit version, upgrades to any version above the old one still create the two
     * extra tables only when oldVersion is below mVersion.
     */
    public DataBase4AlarmDataUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DataBase4AlarmDataUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBase4AlarmDataUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets all three tables at once, so onUpgrade is not needed for a new
        // install.
        db.execSQL(CREATE_ALARM_TABLE);
        db.execSQL(CREATE_LOACLALARM_TABLE);
        db.execSQL(CREATE_DIRECTALARM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {
        // Only the two tables that do not exist in older databases are created here;
        // alarmdata_table and its rows are kept as they are. For example, upgrading from version 1
        // to 200430 adds the local and direct tables.
        if (oldVersion < mVersion) {
            //升级新增加的表
            arg0.execSQL(CREATE_LOACLALARM_TABLE);
            arg0.execSQL(CREATE_DIRECTALARM_TABLE);
        }
    }

    /**
     * Synchronized so that two threads opening the database through this helper do so one at a
     * time.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * 获取 mAlarmTable 或 mLoaclAlarmTable 或 mDirectAlarmTable 表所有的报警信息
     *
     * @return 所有的数据
     */
    public ArrayList<AlarmRecord> getAlarmRecords() {
        String table = "";
        // Login model 1 maps to alarmdata_table, 2 to localalarmdata_table and 3 to
        // directalarmdata_table; any other value leaves the table name empty. Every data method
        // below repeats this mapping.
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        ArrayList<AlarmRecord> listRecords = new ArrayList<AlarmRecord>();
        Cursor cursor = null;
        try {
            // Null selection and order arguments return every row in the table's default order.
            // Any exception is printed and the list built so far is returned, so a failed query
            // yields an empty or partial list.
            cursor = mReadDB.query(table, new String[]{mAlarmId, mAlarmContent, mAlarmReadFlag}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AlarmRecord alr = new AlarmRecord();
                    alr.setId(cursor.getInt(cursor.getColumnIndex(mAlarmId)));
                    alr.setContent(cursor.getString(cursor.getColumnIndex(mAlarmContent)));
                    alr.setReadFlag(cursor.getInt(cursor.getColumnIndex(mAlarmReadFlag)));
                    listRecords.add(alr);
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
        return listRecords;
    }

    /**
     * 往mAlarmTable 或 mLoaclAlarmTable 或 mDirectAlarmTable 表中插入一条数据
     *
     * @param alr
     * @return 传入的记录
     */
    public AlarmRecord addAlarmRecord(AlarmRecord alr) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        ContentValues values = new ContentValues();
        // Content is trimmed before storage, and a record whose content is null throws here before
        // anything is inserted.
        values.put(mAlarmContent, alr.getContent().trim());
        values.put(mAlarmReadFlag, alr.getReadFlag());
        mWriteDB.insert(table, null, values);
        // The row id chosen by the database is not copied back, so the returned object keeps
        // whatever id it had before.
        return alr;
    }

    /**
     * 批量插入报警数据
     *
     * @param alarmRecords
     */
    public void addAlarmRecord(AlarmRecord[] alarmRecords) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        //如果大于2000条记数，先清除已阅读的报警记录
        if (new Long(getAlarmRecordCount()).intValue() > 2000) {
            delAlarmRecord4Read();
            //如果仍大于2000条，那么删除最旧的1000条。
            if (new Long(getAlarmRecordCount()).intValue() > 2000) {
                delAlarmRecord4Id();
            }
        }
        try {
            //事务开启
            mWriteDB.beginTransaction();
            // All inserts share one transaction. If any record throws, for example on null
            // content, setTransactionSuccessful is skipped and endTransaction rolls back every row
            // of the batch.
            for (int i = 0; i < alarmRecords.length; i++) {
                ContentValues values = new ContentValues();
                values.put(mAlarmContent, alarmRecords[i].getContent().trim());
                values.put(mAlarmReadFlag, alarmRecords[i].getReadFlag());
                mWriteDB.insert(table, null, values);
            }
            //设置事务标志为成功，当结束事务时就会提交事务
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //结束事务
            mWriteDB.endTransaction();
        }
    }

    /**
     * 获取未读的报警记录数
     *
     * @return 未读条数
     */
    public long getCount4NoRead() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        // Only rows whose flag is exactly 0 are counted, so flag values other than 0 and 1 count
        // as neither read nor unread here.
        String sql = "SELECT COUNT(*)" + " FROM " + table + " WHERE " + mAlarmReadFlag + "=0";
        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(sql, null);
            long reCount = 0;
            if (cursor != null) {
                cursor.moveToFirst();
                reCount = cursor.getLong(0);
                cursor.close();
            }
            // COUNT(*) always returns one row, so moveToFirst succeeds even on an empty table and
            // the result is 0.
            return reCount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query throws, so an error is reported as 0 unread records.
        return 0;
    }

    /**
     * 更新某ID的条数的阅读状态
     *
     * @param id
     * @return 更新的行数
     */
    public int updateReadFlag(int id) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        ContentValues values = new ContentValues();
        values.put(mAlarmReadFlag, 1);
        // The id is passed as a bound argument. The return value is 0 when no row has that id.
        return mWriteDB.update(table, values, mAlarmId + "=?", new String[]{Integer.toString(id)});
    }

    /**
     * 更新所有的条数的阅读状态
     */
    public void updateReadFlags() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        // Marks every unread row in the active table as read; the WHERE clause skips rows already
        // at 1.
        String sql = "UPDATE " + table + " SET " + mAlarmReadFlag + " = 1 WHERE " + mAlarmReadFlag + " != 1";
        mWriteDB.execSQL(sql);
    }

    /**
     * 批量更新ID表中记录的阅读状态
     *
     * @param ids
     */
    public void updateReadFlags(ArrayList<Integer> ids) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        try {
            //事务开启
            mWriteDB.beginTransaction();
            // Each id is updated on its own inside one transaction. An exception such as a null id
            // rolls back every update in the list, while ids with no matching row are passed over.
            for (int i = 0; i < ids.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(mAlarmReadFlag, 1);
                mWriteDB.update(table, values, mAlarmId + "=?", new String[]{ids.get(i).toString()});
            }
            //设置事务标志为成功，当结束事务时就会提交事务
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //结束事务
            mWriteDB.endTransaction();
        }
    }

    /**
     * 删除某ID的记录
     *
     * @param id
     * @return 删除的行数
     */
    public int delAlarmRecord(int id) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        return mWriteDB.delete(table, mAlarmId + "=?", new String[]{Integer.toString(id)});
    }

    /**
     * 删除该表中所有的记录
     *
     * @return 删除的行数
     */
    public int delAlarmRecords() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        // A null WHERE clause deletes every row of the active table, and the count of removed rows
        // is returned. The capture files named in those rows are not deleted.
        return mWriteDB.delete(table, null, null);
    }

    /**
     * 批量删除指定id的行
     *
     * @param ids
     */
    public void delAlarmRecords(ArrayList<Integer> ids) {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        try {
            //事务开启
            mWriteDB.beginTransaction();
            for (int i = 0; i < ids.size(); i++) {
                mWriteDB.delete(table, mAlarmId + "=?", new String[]{ids.get(i).toString()});
            }
            //设置事务标志为成功，当结束事务时就会提交事务
            mWriteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //结束事务
            mWriteDB.endTransaction();
        }
    }

    /**
     * 删除所有已读的记录
     *
     * @return 删除的行数
     */
    public int delAlarmRecord4Read() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        //删除这些已读记录的同时，删除这些记录的同步文件。
        ArrayList<AlarmRecord> alarmRecords = CloudEyeAPP.getAlarmDataDB().getAlarmRecords();
        for (int i = 0; i < alarmRecords.size(); i++) {
            if (alarmRecords.get(i).getReadFlag() == 1) {
                //删除同步文件
                String url_capture = "";
                String url_templatedCapture = "";

                // Content is split on commas; field 9 is taken as the capture path and field 11 as
                // the template path. For example, a 12-field record yields both paths, while a 10-
                // or 11-field record yields only the capture path.
                String[] strAlarmRecord = alarmRecords.get(i).getContent().split(",");
                url_capture = strAlarmRecord.length >= 10 ? strAlarmRecord[9] : "";
                url_templatedCapture = strAlarmRecord.length >= 12 ? strAlarmRecord[11] : "";
                // A path is deleted only when it is non-empty and contains "capture" (or
                // "template" for the second), so other values in those fields leave files
                // untouched.
                if (!TextUtils.isEmpty(url_capture) && url_capture.contains("capture")) {
                    AppUtil.deletefile(url_capture);
                }
                if (!TextUtils.isEmpty(url_templatedCapture) && url_templatedCapture.contains("template")) {
                    AppUtil.deletefile(url_templatedCapture);
                }
            }
        }
        // Rows are removed only after their files are handled, so a failure in this delete leaves
        // read rows whose files are already gone.
        return mWriteDB.delete(table, mAlarmReadFlag + "=" + 1, null);
    }

    /**
     * 删除ID最小的1000条记录及其同步文件
     */
    public void delAlarmRecord4Id() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        //查询最旧的1000条。
        String sqlQuery = "SELECT * FROM  " + table + "  order by " + "  "  + mAlarmId+ " limit 1000 ";
        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(sqlQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    //删除同步文件
                    String url_capture = "";
                    String url_templatedCapture = "";
                    String[] strAlarmRecord = cursor.getString(cursor.getColumnIndex(mAlarmContent)).split(",");
                    url_capture = strAlarmRecord.length >= 10 ? strAlarmRecord[9] : "";
                    url_templatedCapture = strAlarmRecord.length >= 12 ? strAlarmRecord[11] : "";
                    if (!TextUtils.isEmpty(url_capture) && url_capture.contains("capture")) {
                        AppUtil.deletefile(url_capture);
                    }
                    if (!TextUtils.isEmpty(url_templatedCapture) && url_templatedCapture.contains("template")) {
                        AppUtil.deletefile(url_templatedCapture);
                    }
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
        //删除数据。
        String sqlDel = "DELETE FROM  " + table + "  where " + " " + mAlarmId + " in " + "(SELECT " + mAlarmId + " FROM " + table + " order by " +  mAlarmId + " " + " limit 1000)";
        mWriteDB.execSQL(sqlDel);
    }

    /**
     * 获取某表中的所有记录条数
     *
     * @return 记录条数
     */
    public long getAlarmRecordCount() {
        String table = "";
        switch (CloudEyeAPP.mLoginModel) {
            case 1:
                table = mAlarmTable;
                break;
            case 3:
                table = mDirectAlarmTable;
                break;
            case 2:
                table = mLoaclAlarmTable;
                break;
            default:
                break;
        }
        // Counts read and unread rows together; the batch insert relies on this total for its
        // 2000-row limit.
        String sql = "SELECT COUNT(*)" + " FROM " + table;
        Cursor cursor = null;
        try {
            cursor = mReadDB.rawQuery(sql, null);
            long reCount = 0;
            if (cursor != null) {
                cursor.moveToFirst();
                reCount = cursor.getLong(0);
                cursor.close();
            }
            return reCount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query throws, so a read error makes the table look empty and skips
        // pruning in the batch insert.
        return 0;
    }

    /**
     * Must be called before any method that inserts, updates or deletes, since those use mWriteDB
     * directly.
     */
    public void openWriteDB() {
        mWriteDB = getWritableDatabase();
    }

    /**
     * Throws if openWriteDB was never called, because mWriteDB is still null.
     */
    public void closeWriteDB() {
        mWriteDB.close();
    }

    /**
     * Must be called before any method that queries or counts, since those use mReadDB directly.
     */
    public void openReadDB() {
        mReadDB = getReadableDatabase();
    }

    public void closeReadDB() {
        mReadDB.close();
    }


}

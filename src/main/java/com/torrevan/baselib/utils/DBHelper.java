/*
 * Keeps the SDK's saved login accounts in one SQLite table and maps rows to and from the nested
 * SdkAccount type. A process-wide instance, built on the first getDatabaseInstance call, opens a
 * writable database once and reuses it for every query. Reads build accounts through
 * buildSdkAccountFromCursor and writes go through toContentValues, so those two methods decide
 * which columns are actually filled. Lookups, updates and deletes all match on the user_id column.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.log.LogUtils;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public static final String AGREEMENT_PRIVACY = "agreement_privacy";
    public static final String LOGIN_TYPE = "login_type";
    public static final String USERID = "user_id";
    public static final String USERNAME = "user_name";
    public static final String PASSWORD = "user_password";
    public static final String TOKEN = "user_token";
    public static final String LASTLOGINTIME = "last_login_time";
    public static final String LOGIN_COUNT = "login_count";

    public static final String TABLE_NAME = "edf_sdk_account";
    private static final String CMGE_DB = "edf_sdk_db";
    private static final int DB_VERSION = 1;

    /**
     * volatile lets the double-checked lock in getDatabaseInstance publish a fully built helper to
     * other threads.
     */
    private static volatile DBHelper instance = null;

    private SQLiteDatabase db;

    private DBHelper(Context context) {
        super(context, CMGE_DB, null, DB_VERSION);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // query method is called.
        db = this.getWritableDatabase();
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "create table if not exists " + TABLE_NAME + " ( _id integer primary key autoincrement " +
                ", " + USERID + " varchar(100)" + "," + USERNAME + " varchar(100)" + "," + PASSWORD + " varchar(100)"
                + "," + TOKEN + " varchar(100)"
                + "," + LOGIN_TYPE + " integer"
                + ", " + LOGIN_COUNT + " integer"
                + ", " + AGREEMENT_PRIVACY + " integer"
                + ", " + LASTLOGINTIME + " integer" + ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The create statement uses if not exists, so on upgrade it leaves an existing table and
        // its columns unchanged.
        onCreate(sqLiteDatabase);
    }

    /**
     * query db and get all account in the DB
     */
    public ArrayList<SdkAccount> getAllAccounts() {
        ArrayList<SdkAccount> sdkAccountList = new ArrayList<>();
        // Rows come back newest login first. Rows whose token comes back empty from
        // SE.DO_DECRYPT_BASE64 are dropped.
        String orderBy = LASTLOGINTIME + " desc";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
                null, orderBy);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount sdkAccount = SdkAccount.buildSdkAccountFromCursor(cursor);
                if (null != sdkAccount && !TextUtils.isEmpty(sdkAccount.userToken)) {
                    LogUtils.d("DBHelper.getAllAccounts() - ", sdkAccount.toString());
                    sdkAccountList.add(sdkAccount);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sdkAccountList;
    }

    /**
     * query db and get all valid account in the DB;
     * 找出userId是有效数字并且userToken是有效字符串的账号们
     */
    public ArrayList<SdkAccount> getAllValidAccounts() {
        ArrayList<SdkAccount> sdkAccountList = new ArrayList<>();
        String orderBy = LASTLOGINTIME + " desc";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
                null, orderBy);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount sdkAccount = SdkAccount.buildSdkAccountFromCursor(cursor);
                // Same scan as getAllAccounts, but rows whose user_id reads as 0 are also dropped.
                if (null != sdkAccount && 0 != sdkAccount.userId && !TextUtils.isEmpty(sdkAccount.userToken)) {
                    LogUtils.d("DBHelper.getAllValidAccounts() - ", sdkAccount.toString());
                    sdkAccountList.add(sdkAccount);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sdkAccountList;
    }

    /**
     * determine if account already saved in the db
     */
    public boolean isAccountPresent(SdkAccount sdkAccount) {
        // An account whose userId is 0 counts as empty and is never looked up.
        if (null == sdkAccount || sdkAccount.isEmpty()) {
            return false;
        }
        String userId = String.valueOf(sdkAccount.userId);
        Cursor cursor = db.query(TABLE_NAME, null, USERID + "=?", new String[]{userId}, null,
                null, null);
        int count = cursor.getCount();
        cursor.close();
        // Any count above zero means present, so several rows with one id still give true.
        if (count >= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * insert a new account into db
     */
    public long insertNewAccount(SdkAccount sdkAccount) {
        if (null == sdkAccount || sdkAccount.isEmpty()) {
            return -1;
        } else {
            try {
                // insert returns -1 when SQLite rejects the row, and the catch maps thrown
                // exceptions to -1 too, so only a positive value means a row was written.
                long rowId = db.insert(TABLE_NAME, null, sdkAccount.toContentValues());
                if (rowId > 0) {
                    LogUtils.d("DBHelper.insertNewAccount() - " + sdkAccount.toString());
                }
                return rowId;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * update an existed account info
     */
    public int updateAccount(SdkAccount sdkAccount) {
        if (null == sdkAccount || sdkAccount.isEmpty()) {
            return -1;
        } else {
            try {
                LogUtils.d("DBHelper.updateAccount() - ", sdkAccount.toString());
                String userId = String.valueOf(sdkAccount.userId);
                // The result is the number of rows with this user_id. 0 means nothing matched, and
                // no row is inserted in that case.
                int result = db.update(TABLE_NAME, sdkAccount.toContentValues(), USERID + "=?", new String[]{userId});
                if (result > 0) {
                    LogUtils.d("DBHelper.updateAccount(...)", "update a record");
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }


    public boolean deleteAccountByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Returns true when at least one row was removed; an unknown id gives false.
        return db.delete(TABLE_NAME, USERID + "=?", new String[]{userId}) > 0;
    }

    public boolean deleteAllAccounts() {
        return db.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * In-memory form of one table row. Its natural order sorts by lastLoginTime, newest first, the
     * same order the queries use.
     */
    public static class SdkAccount implements Comparable<SdkAccount> {
        public long userId = Long.MIN_VALUE;
        public String userName = "";
        public String userPassword = "";
        public String userToken = "";
        public int loginType;
        public long lastLoginTime = 0;
        public int loginCount = 1;
        public boolean isAgreementPrivacy; //是否同意隐私协议

        /**
         * Reads only user_id, name, token, login type, time and privacy flag, so userPassword and
         * loginCount keep their field defaults. getColumnIndex works here because the queries
         * select every column.
         */
        public static SdkAccount buildSdkAccountFromCursor(Cursor cursor) {
            if (null == cursor || cursor.isAfterLast()) {
                return null;
            }
            SdkAccount sdkAccount = new SdkAccount();
            sdkAccount.userId = cursor.getLong(cursor.getColumnIndex(USERID));
            sdkAccount.userName = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(USERNAME)));
            sdkAccount.userToken = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(TOKEN)));
            sdkAccount.loginType = cursor.getInt(cursor.getColumnIndex(LOGIN_TYPE));
            sdkAccount.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
            // The flag is stored as 1 or 0; any positive value reads back as true.
            sdkAccount.isAgreementPrivacy = cursor.getInt(cursor.getColumnIndex(AGREEMENT_PRIVACY)) > 0;
            return sdkAccount;
        }

        /**
         * Builds the column set for both insert and update. It never includes the password or
         * login_count columns, so those stay null on insert and untouched on update.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // An id of 0 or below, including the Long.MIN_VALUE default, is left out. The user_id
            // column then stays null on insert and unchanged on update.
            if (userId > 0) {
                values.put(USERID, userId);
            }
            values.put(USERNAME, SE.DO_ENCRYPT_BASE64(userName));
            values.put(TOKEN, SE.DO_ENCRYPT_BASE64(userToken));
            values.put(LOGIN_TYPE, loginType);
            if (isAgreementPrivacy) {
                values.put(AGREEMENT_PRIVACY, 1);
            } else {
                values.put(AGREEMENT_PRIVACY, 0);
            }
            // A time of 0 means unset and is replaced by the current time, so every write carries
            // a timestamp.
            if (lastLoginTime == 0) {
                values.put(LASTLOGINTIME, System.currentTimeMillis());
            } else {
                values.put(LASTLOGINTIME, lastLoginTime);
            }
            return values;
        }

        @Override
        public String toString() {
            // 密码和token不输出明文，避免写入日志
            return USERID + "=" + userId + " " + USERNAME + "=" + userName + " "
                    + PASSWORD + "=***" + " " + TOKEN + "=***" + " " + LOGIN_TYPE + "=" + loginType
                    + " " + LOGIN_COUNT + "=" + loginCount + "agreement_privacy=" +isAgreementPrivacy+ "  " + LASTLOGINTIME + "=" + lastLoginTime + "\n";
        }

        /**
         * Only a userId of exactly 0 counts as empty. This is the check that insertNewAccount,
         * updateAccount and isAccountPresent use to reject an account.
         */
        public boolean isEmpty() {
            return 0 == this.userId;
        }

        @Override
        public int compareTo(SdkAccount sdkAccount) {

            // The arguments are swapped to get descending order. With this.lastLoginTime 200 and
            // the other 100, Long.compare(100, 200) is negative, so the newer account sorts first.
            return Long.compare(sdkAccount.lastLoginTime, lastLoginTime);
        }
    }
}

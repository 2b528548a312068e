/*
 * Checks account storage through AccountHelper and DBHelper on a Robolectric database: save and
 * update by user id, newest-first order, the stored form of the name, deletion, cursors left open,
 * and SdkAccount sorting. Because DBHelper keeps a static instance, forgetEarlierDatabase clears
 * it by reflection before each test. The helper then opens the database that test was given rather
 * than one from an earlier test.
 */
package com.torrevan.baselib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.encrypt.SE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /** DBHelper is a process singleton; each Robolectric test has a fresh database. */
    @Before
    public void forgetEarlierDatabase() throws Exception {
        // Reflection on the private static field instance. Setting it to null makes the next
        // getDatabaseInstance build a new helper.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void savedAccountIsReadBackAndStoredThroughSe() {
        Context context = RuntimeEnvironment.getApplication();
        // The second save for id 1001 replaces the first, so only two rows remain. Its login time
        // of 3000 beats the guest's 2000, which puts it first in the list and makes it the account
        // initAccount returns.
        AccountHelper.updateAccount(context, "player01", 1001L, "old-token", 1, true, 1000L);
        AccountHelper.updateAccount(context, "player01", 1001L, "new-token", 1, true, 3000L);
        AccountHelper.updateAccount(context, "guest", 1002L, "guest-token", 8, false, 2000L);

        ArrayList<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(context);
        assertEquals(2, accounts.size());
        assertEquals("player01", accounts.get(0).userName);
        assertEquals("new-token", accounts.get(0).userToken);
        AccountBean latest = AccountHelper.initAccount(context);
        assertEquals(1001L, latest.mUserId);
        assertEquals("new-token", latest.mUserToken);

        // The raw column is read past AccountHelper to show that the name is not stored plain but
        // in a form SE.DO_DECRYPT_BASE64 turns back into it.
        SQLiteDatabase db = DBHelper.getDatabaseInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query(DBHelper.TABLE_NAME, new String[]{DBHelper.USERNAME},
                DBHelper.USERID + "=?", new String[]{"1001"}, null, null, null)) {
            cursor.moveToFirst();
            String stored = cursor.getString(0);
            assertNotEquals("player01", stored);
            assertEquals("player01", SE.DO_DECRYPT_BASE64(stored));
        }

        // With 1001 deleted, the guest is the only account left and so the newest.
        AccountHelper.deleteAccountMsg(context, "1001");
        assertEquals(1002L, AccountHelper.initAccount(context).mUserId);
    }

    @Test
    public void savingAnAccountLeavesNoQueryOpen() {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper.getDatabaseInstance(context);
        // Reset after the helper is built, so only close-guard reports from the two saves count.
        // Two saves for the same id cover a first save and a save over an existing row.
        ShadowCloseGuard.reset();
        AccountHelper.updateAccount(context, "player01", 1001L, "token", 1, true, 1000L);
        AccountHelper.updateAccount(context, "player01", 1001L, "token", 1, true, 2000L);
        // The error list is the failure message, so an open query shows what leaked.
        assertTrue(ShadowCloseGuard.getErrors().toString(), ShadowCloseGuard.getErrors().isEmpty());
    }

    @Test
    public void accountsSortNewestFirstWhenLoginsAreAMonthApart() {
        DBHelper.SdkAccount older = new DBHelper.SdkAccount();
        // The two times differ by 2,592,000,000 ms, more than Integer.MAX_VALUE (2,147,483,647),
        // so the order must hold for a gap that does not fit in an int.
        older.lastLoginTime = 1793491200000L; // 2026-11-01
        DBHelper.SdkAccount newer = new DBHelper.SdkAccount();
        newer.lastLoginTime = 1796083200000L; // 2026-12-01
        List<DBHelper.SdkAccount> accounts = Arrays.asList(older, newer);
        Collections.sort(accounts);
        assertEquals(newer, accounts.get(0));
    }
}

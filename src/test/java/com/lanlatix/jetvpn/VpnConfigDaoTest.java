/*
 * Checks VpnConfigDao's writes against a fresh Room database. Single inserts replace a row with
 * the same vId, and a batch insert with a clashing vId fails as a whole. Update and delete act on
 * the row with the given vId.
 */
package com.lanlatix.jetvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import org.robolectric.RuntimeEnvironment;

import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.room.VpnConfig;
import com.lanlatix.jetvpn.room.VpnConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnConfigDaoTest {

    private VpnConfigDao dao;

    @Before
    public void setUp() {
        AppDatabase.destroyInstance();
        // destroyInstance first makes this build against the current test's application.
        dao = AppDatabase.getDatabaseInstance(RuntimeEnvironment.getApplication()).vpnConfigDao();
    }

    private static VpnConfig config(int id, String location) {
        return new VpnConfig(id, location, "Y2xpZW50", "user", "pass");
    }

    @Test
    public void insertReplacesAndBatchWithDuplicateKeepsNone() {
        // Same vId twice: the second insert replaces the first.
        dao.inserConfig(config(1, "US"));
        dao.inserConfig(config(1, "GB"));
        assertEquals(1, dao.getAll().size());
        assertEquals("GB", dao.getVpnConfigById(1).getVpnLocationName());

        try {
            // Config 1 already exists, so the batch throws and rolls back, leaving 2 and 3
            // unstored.
            dao.insertAllConfig(config(2, "DE"), config(3, "FR"), config(1, "NL"));
            fail("a duplicate vId must abort the batch");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(1, dao.getAll().size());
        assertNull(dao.getVpnConfigById(2));
    }

    @Test
    public void updateDeleteAndDeleteAll() {
        dao.insertAllConfig(config(1, "US"), config(2, "GB"));
        VpnConfig changed = config(2, "DE");
        // The row is matched by vId, not by object identity.
        dao.updateUser(changed);
        assertEquals("DE", dao.getVpnConfigById(2).getVpnLocationName());

        dao.delete(changed);
        assertNull(dao.getVpnConfigById(2));
        assertEquals(1, dao.getAll().size());

        dao.deleteAllConfigs();
        assertEquals(0, dao.getAll().size());
    }
}

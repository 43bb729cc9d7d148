/*
 * Checks under Robolectric that a DataHelper still works after close(). An anonymous subclass
 * names one table class and its own database file and is closed at once. It must then hand out a
 * working Dao whose one inserted row is counted.
 */
package com.sellevan.library.db;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.dao.Dao;
import com.selderex.library.entity.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /** After close(), getDao opens the database again, with the helper's tables. */
    @Test
    @SuppressWarnings("unchecked")
    public void getDaoAfterCloseOpensTheDatabaseAgain() throws Exception {
        DataHelper helper = new DataHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public List<Class<?>> getClassBeans() {
                return Collections.<Class<?>>singletonList(PushMessage.class);
            }

            @Override
            protected String getDatabaseName() {
                return "reopen.db";
            }
        };
        // Closing before any getDao is the case under test: the first getDao must reopen the
        // database, with the PushMessage table, rather than fail.
        helper.close();

        Dao<PushMessage, Long> dao = helper.getDao(PushMessage.class);
        dao.create(new PushMessage());
        assertEquals(1, dao.countOf());
        // Closed again so the database is not left open after the test.
        helper.close();
    }
}

/*
 * Builds a version 5 database file by hand, with the local message table lacking the video and
 * content id columns. The app data is initialised only after that, so opening kg.db has to upgrade
 * it. Saving a message with both ids and reading it back then passes only if the upgrade added
 * those columns.
 */
package com.kg.v1.databases;

import android.database.sqlite.SQLiteDatabase;

import com.kg.v1.feed.LocalMessage;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testutil.KgProcess;

import static org.junit.Assert.assertEquals;

/** AppDatabase as the app's start registers it: the local messages table of an older database, migrated. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void version5DatabaseGetsTheMessageColumnsOfMigrations6And7() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("kg.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `LocalMessageBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`text` TEXT,`showAt` INTEGER,`click` TEXT)");
        old.setVersion(5);
        old.close();

        // Must come after the old file is closed; initialising opens the database and upgrades it
        // from version 5.
        KgProcess.initData();
        LocalMessage message = new LocalMessage();
        message.setVideoId("v1");
        message.setContentId("c1");
        message.save();

        LocalMessage row = SQLite.select().from(LocalMessage.class).where().queryList().get(0);
        assertEquals("v1", row.getVideoId());
        assertEquals("c1", row.getContentId());
    }
}

package com.kg.v1.statistics;

import com.google.gson.JsonObject;
import com.kg.v1.databases.model.AcosEventModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.KgStatApi;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;

/** Reported events are kept in the local table, then uploaded to the collector in batches every 10 s. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private StatisticsManager statistics;

    @Before
    public void start() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        statistics = KgProcess.newStatistics();
    }

    private static int stored() {
        return SQLite.select().from(AcosEventModel.class).where().queryList().size();
    }

    private static List<JsonObject> received() {
        return KgStatApi.get().records("event");
    }

    /** Lets the 10 s of the upload loop pass, then waits for the collector's answer to be handled. */
    private static void nextUpload(int storedAfter) {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Loop.until(() -> stored() == storedAfter);
    }

    @Test
    public void reportedEventIsStoredThenUploaded() {
        statistics.reportVideoCut("next");
        Loop.until(() -> stored() == 1);

        nextUpload(0);
        assertEquals(1, received().size());
        assertEquals("event_video_cut", received().get(0).get("eventId").getAsString());
        assertEquals("next", received().get(0).get("action").getAsString());
    }

    @Test
    public void uploadsGoInBatchesOf30() {
        for (int i = 0; i < 31; i++) {
            statistics.reportError("event_error", "e" + i);
        }
        Loop.until(() -> stored() == 31);

        nextUpload(1);
        assertEquals(30, received().size());
        nextUpload(0);
        assertEquals("e30", received().get(30).get("errorMsg").getAsString());
    }
}

/*
 * Checks that a request the stub server has no answer for ends in the callback's onFail with a
 * status of 0, and never reaches onSuccess.
 */
package com.yixia.miaokan.base;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.model.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /** A request the server cannot answer ends in onFail with status 0, never in onSuccess. */
    @Test
    public void unansweredRequestGoesToOnFail() throws Exception {
        StubServer.start();
        // The one-slot array carries onFail's model out of the anonymous callback, which can only
        // capture effectively final locals; it stays null until onFail runs.
        final BaseModel[] failed = new BaseModel[1];
        BaseRequest.get(null, BaseModel.class, "/1/no/such/path.json", new Callback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                fail("onSuccess for an unanswered request");
            }

            @Override
            public void onFail(BaseModel model) {
                failed[0] = model;
            }
        }, null);
        // The request answers asynchronously, so the test waits for onFail to fill the slot before
        // it reads the status.
        Loop.until(() -> failed[0] != null);
        assertEquals(0, failed[0].status);
    }
}

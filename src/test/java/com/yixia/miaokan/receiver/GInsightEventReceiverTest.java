package com.yixia.miaokan.receiver;

import android.content.Intent;

import com.yixia.baselibrary.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** GInsight's broadcast of the id it generated for the device is kept. */
@RunWith(RobolectricTestRunner.class)
public class GInsightEventReceiverTest {

    @Test
    public void keepsTheGeneratedId() {
        new GInsightEventReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.getui.gis.action.com.yixia.miaokan")
                        .putExtra("action", "com.getui.gis.action.GIUID_GENERATED").putExtra("giuid", "gi-7"));

        assertEquals("gi-7", SharePreferenceUtils.getString("giuid", null));
    }
}

package com.kg.v1.common;

import com.kg.v1.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What one AbTestManager stores, another one reads, and so does the request code that uses it. */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {

    @Test
    public void valuesPersistAcrossInstances() {
        AbTestManager first = AbTestManager.getInstance();
        first.putString("KuaiGengAbTestkey", "ab-42");
        first.putBoolean("welcomVideoGuideHasShow", true);
        first.saveLong("kgLastExitTime", 1234L);
        first.putValue("kgUserToken", "token-1");
        first.putString("show_update_tip_strategy", "120_a_b");
        first.remove("show_update_tip_strategy");

        AbTestManager second = new AbTestManager();
        assertEquals("ab-42", second.getString("KuaiGengAbTestkey", ""));
        assertTrue(second.getBoolean("welcomVideoGuideHasShow", false));
        assertEquals(1234L, second.getLong("kgLastExitTime", 0L));
        assertEquals("token-1", second.getString("kgUserToken", null));
        assertNull(second.getString("show_update_tip_strategy", null));

        // Logout stores null, which removes the token for every instance.
        second.putValue("kgUserToken", null);
        assertNull(new AbTestManager().getString("kgUserToken", null));

        // Every request carries the stored A/B key among its common params.
        assertEquals("ab-42", RequestManager.getInstance().getCommonParams().get("_abId"));
    }
}

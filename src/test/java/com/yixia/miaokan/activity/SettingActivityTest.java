/*
 * Tests the settings screen reached from the mine tab as a signed-out guest. It toggles push off
 * and checks both the checkbox and the stored preference. It checks that the version check answers
 * with the latest-version toast, and that the account entry starts LoginActivity.
 */
package com.yixia.miaokan.activity;

import android.widget.CheckBox;

import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the mine tab: push switch, version check, account entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void pushSwitchVersionCheckAndAccountEntry() throws Exception {
        main = new MainScreen();
        YixiaApp.click(main.activity, R.id.tvThridTab);
        SettingActivity settings = YixiaApp.open(main.activity, R.id.civSetting);

        // One tap turns push off, so the switch is expected to start checked.
        YixiaApp.click(settings, R.id.pushswitch_layout);
        assertFalse(((CheckBox) settings.findViewById(R.id.sb_use_listener)).isChecked());
        // The default is true, so a preference that was never written would fail this assertion.
        assertFalse(SharePreferenceUtils.getBoolean("pushSwitch", true));

        YixiaApp.click(settings, R.id.check_version_layout);
        // The version reply arrives asynchronously, so the test polls the latest toast until it
        // equals the app's latest_version string.
        Loop.until(() -> settings.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));

        YixiaApp.click(settings, R.id.civAccountManager);
        // No user is signed in, so the account entry leads to LoginActivity rather than account
        // management.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests LoginActivity. A correct phone login sets the account suid and reports the device's
 * ANDROID_ID into the server's push tokens under that user. A wrong password shows a toast, keeps
 * the screen open and leaves the app logged out. The login button is enabled only with a phone and
 * a long enough password.
 */
package com.yixia.miaokan.activity;

import android.provider.Settings;
import android.view.View;

import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone login, then the device reported for push under the new token. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Test
    public void logsInAndReportsTheDeviceForTheUser() {
        // ANDROID_ID is set to dev1 so the push report can be looked up under that key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        Screens.login("13800000001", "secret1");
        assertEquals("u1", AccountInfoUtil.getAccountInfo().result.suid);
        // The push report arrives after login has completed, so the test waits for it before
        // reading the owner.
        Loop.until(() -> YixiaState.get().pushTokens.containsKey("dev1"));
        assertEquals("u1", YixiaState.get().pushTokens.get("dev1"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Screens.open(LoginActivity.class);
        View v = login.getWindow().getDecorView();
        Screens.type(v, R.id.et_login_phone, "13800000001");
        Screens.type(v, R.id.et_login_pass, "secret2");
        Screens.click(v, R.id.bt_phone_login);
        // The refusal comes back from the server, so the test waits for a toast before checking
        // its text.
        Loop.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AccountInfoUtil.isLogin());
    }

    /** Login needs an 11-digit phone and a password of 6 characters or more. */
    @Test
    public void loginNeedsPhoneAndLongEnoughPassword() {
        LoginActivity login = Screens.open(LoginActivity.class);
        View v = login.getWindow().getDecorView();
        View button = v.findViewById(R.id.bt_phone_login);
        // The password alone leaves the button disabled. Adding the 11-digit phone enables it, and
        // cutting the password to 5 characters disables it again.
        Screens.type(v, R.id.et_login_pass, "secret1");
        assertFalse(button.isEnabled());
        Screens.type(v, R.id.et_login_phone, "13800000001");
        assertTrue(button.isEnabled());
        Screens.type(v, R.id.et_login_pass, "secre");
        assertFalse(button.isEnabled());
    }
}

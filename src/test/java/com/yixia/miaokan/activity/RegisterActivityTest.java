/*
 * Tests phone registration, logout and login against the stub server. Each test runs inside
 * `Screens.Session`, which reseeds the server before the test and closes the screens opened
 * through `Screens` afterwards. Each screen is built from the intent its predecessor started. The
 * full flow reads the picture code and the spoken code from the server state, which is how the
 * user would receive them. The other two tests cover a wrong picture code and the enabling rules
 * of the form.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a phone with the codes the server issued; then log out and in again. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Test
    public void registersFromTheMineTabThenLogsOutAndInAgain() throws Exception {
        MainActivity main = Screens.mineTab();
        Screens.click(main.getWindow().getDecorView(), R.id.ivLoginByPhone);
        LoginActivity login = Screens.next(main, LoginActivity.class);
        Screens.click(login.getWindow().getDecorView(), R.id.right_btn);
        RegisterActivity register = Screens.next(login, RegisterActivity.class);
        View v = register.getWindow().getDecorView();
        Screens.type(v, R.id.et_login_phone, "13912345678");
        // The phone must be typed first because the code button stays disabled until the phone
        // field holds a valid number.
        Screens.type(v, R.id.et_login_validate, Screens.voiceCode(register, R.id.tv_get_validate, "13912345678"));
        Screens.type(v, R.id.et_login_pass, "pass1234");
        Screens.click(v, R.id.bt_sure);
        // Registration answers asynchronously, so the test waits for the register screen to finish
        // itself.
        Loop.until(register::isFinishing);
        // LoginActivity had started the register screen for a result. The test hands RESULT_OK
        // back by hand, and receiving it makes the login screen finish too.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // The stored account must carry the suid that the server assigned to this phone.
        String suid = YixiaState.get().userByPhone("13912345678").id;
        assertEquals(suid, AccountInfoUtil.getAccountInfo().result.suid);

        AccountManagerActivity account = Screens.open(AccountManagerActivity.class);
        Screens.click(account.getWindow().getDecorView(), R.id.tvLogout);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the logout confirmation before its
        // effects are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountInfoUtil.isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        // Signing in again with the same phone and password returns the same suid, which shows the
        // password was registered with the account.
        Screens.login("13912345678", "pass1234");
        assertEquals(suid, AccountInfoUtil.getAccountInfo().result.suid);
    }

    @Test
    public void wrongPictureCodeIsRefused() {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        View v = register.getWindow().getDecorView();
        Screens.type(v, R.id.et_login_phone, "13912345678");
        Screens.click(v, R.id.tv_get_validate);
        View pop = Screens.shownPicture();
        // After the reset, the only captcha in the server state is the one just issued. Typing
        // "4321" when it is "1234", and "1234" otherwise, guarantees a mismatch.
        String issued = YixiaState.get().captchas.values().iterator().next();
        Screens.type(pop, R.id.et_verification_code, issued.equals("1234") ? "4321" : "1234");
        Screens.click(pop, R.id.bt_sure_verification_code);
        Loop.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused picture code must not lead the server to send any spoken code.
        assertTrue(YixiaState.get().voiceCodes.isEmpty());
    }

    /** The code button needs an 11-digit phone; register also a 6-digit code and a 6-character password. */
    @Test
    public void registerNeedsPhoneCodeAndPassword() {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        View v = register.getWindow().getDecorView();
        // With the phone still empty, the code button starts disabled.
        assertFalse(v.findViewById(R.id.tv_get_validate).isEnabled());
        Screens.type(v, R.id.et_login_phone, "13912345678");
        Screens.type(v, R.id.et_login_validate, "123456");
        // "12345" is one character short, so confirm stays disabled even though the phone and the
        // six-digit code are valid.
        Screens.type(v, R.id.et_login_pass, "12345");
        assertTrue(v.findViewById(R.id.tv_get_validate).isEnabled());
        assertFalse(v.findViewById(R.id.bt_sure).isEnabled());
        Screens.type(v, R.id.et_login_pass, "123456");
        assertTrue(v.findViewById(R.id.bt_sure).isEnabled());
        // Clearing the phone disables confirm again, so the check runs on every edit, not just
        // once.
        Screens.type(v, R.id.et_login_phone, "");
        assertFalse(v.findViewById(R.id.bt_sure).isEnabled());
    }
}

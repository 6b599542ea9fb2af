/*
 * Drives ForgetPwdActivity on two routes. From LoginActivity's forgotten-password link it resets a
 * password; from AccountManagerActivity, after a WeChat sign-in with no phone, it binds one. Both
 * routes fill the same fields through fill() and wait for the screen to finish. Each then proves
 * the change by logging in with the phone and the new password.
 */
package com.yixia.miaokan.activity;

import android.view.View;
import android.widget.TextView;

import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;

/** Forgotten password (from login) and binding a phone (from account management). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Test
    public void resetsThePasswordFromLogin() {
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.click(login.getWindow().getDecorView(), R.id.tv_forget_pass);
        ForgetPwdActivity forget = Screens.next(login, ForgetPwdActivity.class);
        fill(forget, "13800000002", "newpass1");
        Loop.until(forget::isFinishing);
        // A successful login with newpass1 that resolves to u2 shows the reset reached the server.
        Screens.login("13800000002", "newpass1");
        assertEquals("u2", AccountInfoUtil.getAccountInfo().result.suid);
    }

    @Test
    public void bindsAPhoneToAThirdPartyAccount() {
        String suid = Screens.weChatSignIn("wx-token-1");
        AccountManagerActivity account = Screens.accountManager();
        View v = account.getWindow().getDecorView();
        // The WeChat account starts with no phone, so the bind value shows 绑定手机号. The same click
        // that opens EditBindPhoneActivity in EditBindPhoneActivityTest opens ForgetPwdActivity
        // here.
        assertEquals("绑定手机号", ((TextView) v.findViewById(R.id.tvAccountBindValue)).getText().toString());
        Screens.click(v, R.id.tvAccountBindValue);
        ForgetPwdActivity bind = Screens.next(account, ForgetPwdActivity.class);
        fill(bind, "13955555555", "bound123");
        Loop.until(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13955555555", AccountInfoUtil.getAccountInfo().result.phone);
        assertEquals("13955555555", YixiaState.get().users.get(suid).phone);
        // A phone login with the bound number must resolve to the same suid as the WeChat account.
        Screens.login("13955555555", "bound123");
        assertEquals(suid, AccountInfoUtil.getAccountInfo().result.suid);
    }

    /** Phone, the spoken code the server sends to it, the password; then confirm. */
    private static void fill(ForgetPwdActivity screen, String phone, String password) {
        // The phone is typed before voiceCode runs, and voiceCode then requests the code for that
        // number through tv_get_validate.
        View v = screen.getWindow().getDecorView();
        Screens.type(v, R.id.et_login_phone, phone);
        Screens.type(v, R.id.et_login_validate, Screens.voiceCode(screen, R.id.tv_get_validate, phone));
        Screens.type(v, R.id.et_login_pass, password);
        Screens.click(v, R.id.bt_sure);
    }
}

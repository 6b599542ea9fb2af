/*
 * Tests EditPwdActivity, opened from the account screen after logging in with u3's phone.
 * Confirming with no code shows a toast. After the voice code sent to the bound number and a new
 * password are typed, confirming finishes the screen and changes u3's stored password on the
 * server.
 */
package com.yixia.miaokan.activity;

import android.view.View;

import com.yixia.miaokan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;

/** Change the password with the code sent to the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class EditPwdActivityTest {

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Test
    public void changesThePasswordWithTheCodeSentToTheBoundPhone() {
        Screens.login("13800000003", "secret1");
        AccountManagerActivity account = Screens.accountManager();
        Screens.click(account.getWindow().getDecorView(), R.id.editpwd_layout);
        EditPwdActivity edit = Screens.next(account, EditPwdActivity.class);
        View v = edit.getWindow().getDecorView();
        Screens.click(v, R.id.right_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code is requested for the bound number itself, 13800000003, since this screen has no
        // phone field of its own.
        Screens.type(v, R.id.et_login_validate, Screens.voiceCode(edit, R.id.validate_btn, "13800000003"));
        Screens.type(v, R.id.new_pwd, "changed1");
        Screens.click(v, R.id.right_btn);
        Loop.until(edit::isFinishing);
        // The success toast is checked only after the screen finishes, and the server must then
        // store changed1 for u3.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("changed1", YixiaState.get().users.get("u3").password);
    }
}

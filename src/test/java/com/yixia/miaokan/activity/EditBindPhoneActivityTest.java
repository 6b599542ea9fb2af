/*
 * Tests EditBindPhoneActivity, opened by clicking the bind value on AccountManagerActivity after
 * logging in with u3's phone. setUp stores the account screen, the edit screen and its decor view
 * in fields, which both tests fill through Screens helpers. The success test enters the old and
 * new numbers and the voice code for the new number. It then hands the edit screen's result back
 * to the account screen by hand and checks the phone both locally and on the server. The other
 * test checks two validation toasts.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change the bound phone, with the code sent to the new one. */
@RunWith(RobolectricTestRunner.class)
public class EditBindPhoneActivityTest {
    private AccountManagerActivity account;
    private EditBindPhoneActivity edit;
    /**
     * Decor view of the edit screen; every field lookup and click goes through it.
     */
    private View v;

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Before
    public void setUp() {
        Screens.login("13800000003", "secret1");
        account = Screens.accountManager();
        Screens.click(account.getWindow().getDecorView(), R.id.tvAccountBindValue);
        edit = Screens.next(account, EditBindPhoneActivity.class);
        v = edit.getWindow().getDecorView();
    }

    @Test
    public void changesTheBoundPhone() {
        Screens.type(v, R.id.oldphone_number, "13800000003");
        Screens.type(v, R.id.newphone_number, "13966666666");
        // The code is requested for the new number, 13966666666, and the returned code is typed
        // into the validate field.
        Screens.type(v, R.id.et_login_validate, Screens.voiceCode(edit, R.id.validate_btn, "13966666666"));
        Screens.click(v, R.id.right_btn);
        Loop.until(edit::isFinishing);
        ShadowActivity screen = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // The test takes the intent the account screen started for result and feeds it the edit
        // screen's result code and intent, so the account screen's result handling runs.
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(started, screen.getResultCode(), screen.getResultIntent());
        assertEquals("13966666666", AccountInfoUtil.getAccountInfo().result.phone);
        assertEquals("13966666666", YixiaState.get().users.get("u3").phone);
    }

    /** The old phone must be the bound one, the new one another. */
    @Test
    public void oldPhoneMustMatchAndNewOneDiffer() {
        // 13800000004 is not the bound 13800000003, so asking for a code is refused with a toast.
        // Identical old and new numbers then give the second toast.
        Screens.type(v, R.id.oldphone_number, "13800000004");
        Screens.type(v, R.id.newphone_number, "13966666666");
        Screens.click(v, R.id.validate_btn);
        assertEquals("您输入的已绑定手机号不正确", ShadowToast.getTextOfLatestToast());
        Screens.type(v, R.id.oldphone_number, "13800000003");
        Screens.type(v, R.id.newphone_number, "13800000003");
        Screens.click(v, R.id.validate_btn);
        assertEquals("新手机号与已绑定的手机号一致，请修改后后重试", ShadowToast.getTextOfLatestToast());
    }
}

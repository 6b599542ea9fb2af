/*
 * Exercises AccountManagerActivity as a signed-in user: editing the nickname and description,
 * uploading an avatar through the photo picker's result, and binding and unbinding WeChat. In
 * setUp, each test logs in through Screens and opens the screen, with a Screens.Session rule
 * around it. Assertions compare what the screen shows, or what AccountInfoUtil stores, with the
 * stub server's YixiaState.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.jph.takephoto.model.TImage;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account management (logout: RegisterActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    private AccountManagerActivity account;
    /**
     * The decor view, searched by the Screens helpers for each id.
     */
    private View v;

    @Rule
    public final Screens.Session session = new Screens.Session();

    @Before
    public void setUp() {
        Screens.login("13800000001", "secret1");
        account = Screens.accountManager();
        v = account.getWindow().getDecorView();
    }

    /** A nickname needs 2 characters; saved, it and the description are the server's, the token stays. */
    @Test
    public void editsNicknameAndDescription() {
        String token = AccountInfoUtil.getAccountInfo().result.token;
        // The first tap on the right button enters edit mode; the later taps save.
        Screens.click(v, R.id.right_btn);
        Screens.type(v, R.id.tvNickValue, "N");
        Screens.click(v, R.id.right_btn);
        assertEquals("昵称过短", ShadowToast.getTextOfLatestToast());
        Screens.type(v, R.id.tvNickValue, "New Nick");
        Screens.type(v, R.id.tvIntroductionValue, "hello");
        Screens.click(v, R.id.right_btn);
        // Saving is asynchronous, so wait for the success toast before reading server and stored
        // state.
        Loop.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        YixiaState.User u1 = YixiaState.get().users.get("u1");
        assertEquals("New Nick", u1.nick);
        assertEquals("hello", u1.desc);
        AccountInfo stored = AccountInfoUtil.getAccountInfo();
        assertEquals("New Nick", stored.result.nick);
        // The stored account after the save must still carry the token read before it.
        assertEquals(token, stored.result.token);
    }

    /** In edit mode the avatar opens the photo picker; the picked picture is uploaded. */
    @Test
    public void uploadsThePickedAvatar() throws Exception {
        Screens.click(v, R.id.right_btn);
        Screens.click(v, R.id.ivAvatorContainer);
        // The avatar tap starts PhotoSelectActivity for a result; keeping its intent lets the
        // reply below match that request.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        File picture = new File(account.getCacheDir(), "picked.jpg");
        // Four bytes are enough: the test checks that they reach the server unchanged, not that
        // they form an image.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<TImage> images = new ArrayList<>(List.of(new TImage(picture.getPath())));
        // Reply with the picked TImage list under "images", the extra the activity reads.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
        // Wait until the stored icon URL points under u1's uploaded icon path.
        Loop.until(() -> AccountInfoUtil.getAccountInfo().result.icon.contains("/yixia/img/icon/u1/"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, YixiaState.get().icons.get("u1"));
    }

    /** WeChat binds with its answer (272) and unbinds with a second tap, on the server too. */
    @Test
    public void bindsAndUnbindsWeChat() {
        CheckBox wx = v.findViewById(R.id.wx_checkbox);
        Screens.click(v, R.id.wx_checkbox);
        // The first tap can't reach a WeChat client here, so it only shows a toast and the box
        // stays unchecked.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(wx.isChecked());
        ThirdAuthInfo info = new ThirdAuthInfo();
        info.setAccessToken("wx-token-1");
        info.setRefresh_token("wx-refresh-1");
        // Deliver the authorisation result on the default EventBus, where the activity listens.
        EventBus.getDefault().post(new POEventBus(272, info));
        Loop.until(wx::isChecked);
        // The server keeps the access token in u1's sso map under key "10".
        assertEquals("wx-token-1", YixiaState.get().sso.get("u1").get("10"));
        Screens.click(v, R.id.wx_checkbox);
        // A second tap on the checked box unbinds; wait until the stored account has no sso
        // entries, then check the server's map too.
        Loop.until(() -> AccountInfoUtil.getAccountInfo().result.sso.isEmpty());
        assertTrue(YixiaState.get().sso.get("u1").isEmpty());
        assertFalse(wx.isChecked());
    }
}

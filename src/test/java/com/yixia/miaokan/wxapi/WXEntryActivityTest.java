package com.yixia.miaokan.wxapi;

import com.kg.v1.WelcomeActivity;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.LoginHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.next;

/** WeChat's answers, which the SDK hands to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** A WeChat login the user accepted signs the user in: WeChat's user becomes an account. */
    @Test
    public void acceptedLoginSignsTheUserIn() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        UserSession.getInstance().logout();
        LoginHelper.setLoginType(1);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "c7";
        entry.onResp(answer);
        Loop.until(entry::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(KgState.get().thirdPartyUsers.get("1:wx-c7"), UserSession.getInstance().getUserId());
        assertEquals("WeChat c7", UserSession.getInstance().getNickname());
    }

    /** A WeChat login the user cancelled shows the login screen it came from again. */
    @Test
    public void cancelledLoginReturnsToTheLoginScreen() {
        LoginHelper.setLoginType(1); // the SMS login screen's WeChat button
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(answer);
        assertEquals(1, next(entry, UserMainActivity.class).getIntent().getIntExtra(LoginHelper.EXTRA_LOGIN_TYPE, 0));
        assertTrue(entry.isFinishing());
        assertEquals(-1, LoginHelper.getViewLoginType());
    }

    /** A request from WeChat opens the app at its start screen. */
    @Test
    public void requestFromWeChatOpensTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onReq(new SendMessageToWX.Req());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}

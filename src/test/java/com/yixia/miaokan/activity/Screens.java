package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.yixia.miaokan.R;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the account tests: screens opened as the app opens them, typing, the phone codes. */
final class Screens {
    private Screens() {
    }

    /** The screen {@code from} started last, created and shown with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks an enabled view, 0.3 s after the last click (xUtils drops quicker @Event clicks). */
    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("enabled: " + v, v.isEnabled());
        Loop.runFor(310);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the code button, reads the picture code the server drew (as the user reads the
     * picture), confirms it and returns the spoken code the server then sent to phone.
     */
    static String voiceCode(Activity a, int button, String phone) {
        YixiaState s = YixiaState.get();
        click(a.getWindow().getDecorView(), button);
        View pop = shownPicture();
        type(pop, R.id.et_verification_code, s.captchas.values().iterator().next());
        click(pop, R.id.bt_sure_verification_code);
        Loop.until(() -> s.voiceCodes.containsKey(phone));
        return s.voiceCodes.get(phone);
    }

    /** The picture-code popup, once its picture has come from the server. */
    static View shownPicture() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The host's windows stay "not shown to the user"; shown, the picture loads.
        pop.getContentView().getRootView().getViewRootImpl().dispatchAppVisibility(true);
        Loop.until(() -> !YixiaState.get().captchas.isEmpty());
        return pop.getContentView();
    }

    /** Signs in on the login screen as the app's users do. */
    static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View v = login.getWindow().getDecorView();
        type(v, R.id.et_login_phone, phone);
        type(v, R.id.et_login_pass, password);
        click(v, R.id.bt_phone_login);
        Loop.until(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), AccountInfoUtil.isLogin());
    }

    /** Signs in with WeChat's answer for accessToken (id 272, as its callback posts it); the suid. */
    static String weChatSignIn(String accessToken) {
        ActivityController<ThridAuthActivity> c = Robolectric.buildActivity(ThridAuthActivity.class,
                new Intent().putExtra("authType", 10)).setup();
        ThirdAuthInfo info = new ThirdAuthInfo();
        info.setAccessToken(accessToken);
        EventBus.getDefault().post(new POEventBus(272, info));
        Loop.until(() -> shadowOf(c.get()).getResultCode() == Activity.RESULT_OK);
        c.destroy();
        return AccountInfoUtil.getAccountInfo().result.suid;
    }

    /** Account management, opened from the settings screen as a signed-in user opens it. */
    static AccountManagerActivity accountManager() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.getWindow().getDecorView(), R.id.civAccountManager);
        return next(settings, AccountManagerActivity.class);
    }
}

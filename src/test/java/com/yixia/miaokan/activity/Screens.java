package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the account tests: screens opened as the app opens them, typing, the phone codes. */
final class Screens {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** The rule of the account tests: a freshly seeded server before each test, its screens ended after. */
    static final class Session extends ExternalResource {
        @Override
        protected void before() throws IOException {
            StubServer.start().reset();
        }

        @Override
        protected void after() {
            closeAll();
        }
    }

    /** A screen created and shown with intent; closeAll() ends it. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /**
     * Ends the screens of the test (the app's process would end with them): MainActivity's cached
     * fragments and the screens that stay on the event bus leave it.
     */
    static void closeAll() {
        if (main != null) {
            main.close();
            main = null;
        }
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
            if (EventBus.getDefault().isRegistered(c.get())) {
                EventBus.getDefault().unregister(c.get());
            }
        }
        opened.clear();
    }

    /** The screen {@code from} started last, created and shown with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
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

    private static MainScreen main;

    /** MainActivity on its mine tab, as the launcher starts it (on a freshly seeded server). */
    static MainActivity mineTab() throws IOException {
        main = new MainScreen();
        click(main.activity.getWindow().getDecorView(), R.id.tvThridTab);
        return main.activity;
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
        LoginActivity login = open(LoginActivity.class);
        View v = login.getWindow().getDecorView();
        type(v, R.id.et_login_phone, phone);
        type(v, R.id.et_login_pass, password);
        click(v, R.id.bt_phone_login);
        Loop.until(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), AccountInfoUtil.isLogin());
    }

    /** Signs in with WeChat's answer for accessToken (id 272, as its callback posts it); the suid. */
    static String weChatSignIn(String accessToken) {
        ThridAuthActivity auth = open(ThridAuthActivity.class, new Intent().putExtra("authType", 10));
        ThirdAuthInfo info = new ThirdAuthInfo();
        info.setAccessToken(accessToken);
        EventBus.getDefault().post(new POEventBus(272, info));
        Loop.until(() -> shadowOf(auth).getResultCode() == Activity.RESULT_OK);
        EventBus.getDefault().unregister(auth);
        return AccountInfoUtil.getAccountInfo().result.suid;
    }

    /** Account management, opened from the settings screen as a signed-in user opens it. */
    static AccountManagerActivity accountManager() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.civAccountManager);
        return next(settings, AccountManagerActivity.class);
    }
}

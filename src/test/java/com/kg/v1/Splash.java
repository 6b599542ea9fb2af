package com.kg.v1;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kg.v1.common.AbTestManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.KgStartApi;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.robolectric.Shadows.shadowOf;

/** The com.kg line started as the launcher starts it, against a freshly seeded stub server. */
final class Splash {

    static StubServer server;

    private Splash() {
    }

    static void reset() throws Exception {
        server = StubServer.start();
        server.reset();
        KgProcess.initData();
    }

    /** Someone who has launched the app before: no guide, and the splash asks for an ad. */
    static void returningUser(boolean withAd) {
        AbTestManager.getInstance().putBoolean("welcomVideoGuideHasShow", true);
        if (!withAd) {
            KgStartApi.get().ads.clear();
        }
    }

    static WelcomeActivity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        }
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    static WelcomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The activities {@code from} started, once it started any (waiting up to the splash's time). */
    static List<Intent> started(Activity from) {
        List<Intent> started = new ArrayList<>();
        Loop.until(() -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        return started;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The main screen a returning user reaches from the splash (no ad), with its home tab's categories in. */
    static MainActivity main() throws Exception {
        returningUser(false);
        MainActivity main = open(started(launch()).get(0));
        Loop.until(() -> home(main).getView() != null && pages(main) > 0);
        return main;
    }

    static Fragment home(MainActivity main) {
        return main.getTab(MainActivity.HOME_FRAGMENT_INDEX);
    }

    static int pages(MainActivity main) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home(main).getView().findViewById(com.lanveto.player.R.id.main_viewpager);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }
}

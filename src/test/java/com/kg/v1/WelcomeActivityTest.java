/*
 * Tests each path out of the splash, using Robolectric and the stub server reseeded before each
 * test. Covered: the guide on first launch, then main with the follow guide; skipping the ad; a
 * tapped ad opening its page and then main; the update intro before main; the launcher's shortcut
 * request; and links to a video or a user page. Started activities are read from the splash's
 * shadow, and the next screen is opened from its intent where the test continues there.
 */
package com.kg.v1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.kg.v1.webview.SimpleWebViewActivity;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.KgStartApi;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash as the launcher starts it, its ad, the update intro, the guide, the shortcut and the links. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Splash.reset();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The ad's picture arrives: the ad shows with its countdown. */
    private static View adShown(WelcomeActivity splash) {
        // The ad view only appears once its picture has loaded, so the test waits for it, then
        // checks that the countdown is showing.
        Loop.until(() -> splash.findViewById(R.id.iv_kg_startup_ad) != null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.trp_startup_ad_countdown_view).getVisibility());
        return splash.findViewById(R.id.iv_kg_startup_ad);
    }

    @Test
    public void firstLaunchShowsTheGuideThenMainWithTheFollowGuide() throws Exception {
        // Without returningUser, the state is a first launch, so the splash opens the guide.
        WelcomeActivity splash = Splash.launch();
        List<Intent> started = Splash.started(splash);
        assertEquals(WelcomeGuideActivity.class.getName(), target(started.get(0)));
        assertTrue(splash.isFinishing());

        Activity guide = Splash.open(started.get(0));
        guide.findViewById(R.id.kg_guide_start_btn).performClick();
        List<Intent> next = Splash.started(guide);
        // The guide's start button opens two screens, main and the follow guide; their order is
        // not checked.
        assertEquals(2, next.size());
        assertTrue(next.stream().anyMatch(i -> target(i).equals(MainActivity.class.getName())));
        assertTrue(next.stream().anyMatch(i -> target(i).equals(GuideWithFollowActivity.class.getName())));
        // the follow guide shows once
        assertTrue(!AbTestManager.getInstance().getBoolean("guideFollowShow", true));
    }

    @Test
    public void skippingTheAdOpensMainAtOnce() throws Exception {
        Splash.returningUser(true);
        // Sixty seconds keeps the ad from ending on its own during the test, so only the skip can
        // open main.
        KgStartApi.get().ads.get(0).seconds = 60;
        WelcomeActivity splash = Splash.launch();
        adShown(splash);
        splash.findViewById(R.id.trp_startup_ad_countdown_view).performClick();
        assertEquals(MainActivity.class.getName(), target(Splash.started(splash).get(0)));
        Loop.runFor(4000); // the splash's own timer runs out after the skip: main does not open again
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aTappedAdOpensItsPageThenMain() throws Exception {
        Splash.returningUser(true);
        WelcomeActivity splash = Splash.launch();
        adShown(splash).performClick();
        // The ad's page is started for a result, with request code 341; its URL is served from the
        // stub server's base.
        ShadowActivity.IntentForResult page = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(341, page.requestCode);
        // The for-result start also appears among the plain started activities, so started returns
        // the web page.
        assertEquals(SimpleWebViewActivity.class.getName(), target(Splash.started(splash).get(0)));
        assertEquals(Splash.server.base() + "/kg/ad/page/ad-v20", page.intent.getStringExtra("webUrl"));
        Loop.runFor(4000); // the ad's time runs out behind its page: nothing else opens
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Only when the ad's page comes back, here cancelled, does the splash go on to main.
        shadowOf(splash).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), target(Splash.started(splash).get(0)));
    }

    @Test
    public void aNewVersionShowsItsIntroBeforeMain() throws Exception {
        Splash.returningUser(true);
        // These two flags, keyed to the running version code, make the splash show the update
        // intro.
        AbTestManager.getInstance().putBoolean("manual_new_app_version_show", true);
        AbTestManager.getInstance().putString("show_update_tip_strategy",
                DeviceInfo.getVersionCode(RuntimeEnvironment.getApplication()) + "_1_2");
        WelcomeActivity splash = Splash.launch();
        Intent intro = Splash.started(splash).get(0);
        assertEquals(AppUpdateIntroActivity.class.getName(), target(intro));
        // The intro's three lines come from the stub's /kg/version/intro response, which the
        // splash requests.
        assertEquals(3, intro.getStringArrayListExtra("versionUpdateIntroData").size());
        assertTrue(Splash.server.requests().contains("POST /kg/version/intro"));

        Activity pages = Splash.open(intro);
        pages.findViewById(R.id.app_update_intro_start_btn).performClick();
        assertEquals(MainActivity.class.getName(), target(Splash.started(pages).get(0)));
    }

    @Test
    public void aLauncherAskingForAShortcutGetsOne() {
        // A shortcut request makes the splash return a result and finish, without starting any
        // screen.
        WelcomeActivity splash = Splash.launch(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        Intent result = shadowOf(splash).getResultIntent();
        // The shortcut is named MiaoKan and launches the splash itself.
        assertEquals("MiaoKan", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomeActivity.class.getName(), target(launch));
    }

    @Test
    public void linksOpenTheVideoOrTheUserPage() {
        // A /v link with vid=v7 opens the player with video v7.
        Intent video = Splash.started(Splash.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("miaokan://mk.web/v?vid=v7")))).get(0);
        assertEquals(PlayerActivityV2.class.getName(), target(video));
        assertEquals("v7", ((VideoModel) video.getSerializableExtra(PlayerActivityV2.EXTRA_VIDEO)).getVideoId());

        // A /t link with id=u2 opens SimpleFragmentActivity with fragmentWho set to 74502 and a
        // FeedUser for u2.
        Intent user = Splash.started(Splash.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("miaokan://mk.web/t?id=u2")))).get(0);
        assertEquals(SimpleFragmentActivity.class.getName(), target(user));
        assertEquals(74502, user.getIntExtra("fragmentWho", 0));
        assertEquals("u2", ((FeedUser) user.getSerializableExtra("paramsForUser")).getUserId());
    }
}

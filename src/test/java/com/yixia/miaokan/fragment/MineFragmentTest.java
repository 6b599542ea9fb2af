package com.yixia.miaokan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.FeedbackActivity;
import com.yixia.miaokan.activity.LikedVideoActivity;
import com.yixia.miaokan.activity.LoginActivity;
import com.yixia.miaokan.activity.MessageActivity;
import com.yixia.miaokan.activity.PlayRecordActivity;
import com.yixia.miaokan.activity.SettingActivity;
import com.yixia.miaokan.activity.ThridAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures load only where views draw
public class MineFragmentTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    private String tapOpens(int id) {
        main.tap(main.view(id));
        Intent started = shadowOf(main.activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    /** Logged out: the login buttons, each opening its login screen. */
    @Test
    public void loggedOutShowsTheLogins() throws Exception {
        main = new MainScreen();
        main.tap(main.view(R.id.tvThridTab));
        assertEquals(View.VISIBLE, main.view(R.id.llUnLogin).getVisibility());
        assertEquals(View.GONE, main.view(R.id.rlLoginContainer).getVisibility());
        assertEquals(LoginActivity.class.getName(), tapOpens(R.id.ivLoginByPhone));
        main.tap(main.view(R.id.ivLoginByQQ));
        Intent qq = shadowOf(main.activity).getNextStartedActivity();
        assertEquals(ThridAuthActivity.class.getName(), qq.getComponent().getClassName());
        assertEquals(7, qq.getIntExtra("authType", 0));
    }

    /** Logged in (ACCOUNT_INFO): the user, the entries to their screens, and clearing the picture cache. */
    @Test
    public void loggedInShowsTheUserEntriesAndClearsTheCache() throws Exception {
        main = new MainScreen();
        String token = YixiaState.get().login("u1");
        SharePreferenceUtils.putString("ACCOUNT_INFO", "{\"status\":200,\"result\":{\"suid\":\"u1\",\"nick\":\"Lin Xiao\","
                + "\"icon\":\"http://127.0.0.1:18321/yixia/img/avatar/u1.png\",\"token\":\"" + token + "\",\"ext\":{\"desc\":\" \"}}}");
        main.tap(main.view(R.id.tvThridTab));
        assertEquals(View.VISIBLE, main.view(R.id.rlLoginContainer).getVisibility());
        assertEquals("Lin Xiao", ((TextView) main.view(R.id.tvName)).getText().toString());
        assertEquals(main.activity.getString(R.string.desc_default), ((TextView) main.view(R.id.tvIntroducation)).getText().toString());

        assertEquals(PlayRecordActivity.class.getName(), tapOpens(R.id.civWatchHistory));
        assertEquals(LikedVideoActivity.class.getName(), tapOpens(R.id.civLikeVideo));
        assertEquals(MessageActivity.class.getName(), tapOpens(R.id.civMessage));
        assertEquals(FeedbackActivity.class.getName(), tapOpens(R.id.civFeedback));
        assertEquals(SettingActivity.class.getName(), tapOpens(R.id.civSetting));

        Loop.until(() -> Fresco.getImagePipelineFactory().getMainFileCache().getSize() > 0);
        main.tap(main.view(R.id.civClearCache));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        main.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        Loop.until(() -> Fresco.getImagePipelineFactory().getMainFileCache().getSize() <= 0);
    }
}

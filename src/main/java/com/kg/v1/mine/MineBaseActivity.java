/*
 * Hosts one fragment chosen by the show_type extra, so other screens open it through launch,
 * launchWithType or launchWithBundle. On first creation createFragment builds the fragment and
 * records its tag, and the activity closes if the type is unknown. After a restore, the tag is
 * read back from the restored fragment. The tag routes onActivityResult, back presses first reach
 * the top fragment when it implements BackPressedHandler, and after state is saved a reflective
 * call clears the platform fragment manager's saved-state flag.
 */
package com.kg.v1.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lanveto.player.R;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.BaseActivity2;
import com.kg.v1.friend.FriendCommentFragment;
import com.kg.v1.log.Logger;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.util.ListUtils;
import com.kg.v1.webview.BackPressedHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MineBaseActivity extends BaseActivity2 {
    private final String mTag = "MineBaseActivity";

    /**
     * Tag of the hosted fragment; it stays null for show types 9, 10 and 11, which set none.
     */
    private String mFragmentTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        if (savedInstanceState == null) {
            // The default of 404 matches no case in createFragment: with nothing to show, the
            // screen closes.
            int type = getIntent().getIntExtra("show_type", 404);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = createFragment(type);
            if (fragment == null) {
                finish();
                return;
            }
            // The fragment for type 12 is used as built and gets none of the intent extras as
            // arguments.
            if (type != 12) {
                fragment.setArguments(getIntent().getExtras());
            }
            fragmentTransaction.replace(R.id.fragment_content_container, fragment, mFragmentTag);
            // Committing with state loss allowed avoids an exception if state has already been
            // saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // The restored fragment keeps the tag it was added under.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content_container);
            mFragmentTag = fragment == null ? null : fragment.getTag();
        }
    }

    /**
     * Maps a show type to a new fragment and sets mFragmentTag as a side effect; it returns null
     * for any type outside 4 to 14. Types 6 and 12 share the FeedbackFragmentN tag.
     */
    private Fragment createFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case 4:
                mFragmentTag = "RecommendMoreFragment";
                fragment = new RecommendMoreFragment();
                break;
            case 5:
                mFragmentTag = "SettingFragment";
                fragment = new SettingFragment();
                break;
            case 6:
                mFragmentTag = "FeedbackFragmentN";
                fragment = new HelpAndFeedbackFragment();
                break;
            case 7:
                mFragmentTag = "MineFollowUsersFragment";
                fragment = new MineFollowUsersFragment();
                break;
            case 8:
                mFragmentTag = "AccountMgrFragment";
                fragment = LoginHelper.createAccountFragment();
                break;
            case 9:
                // The message screen runs with swipe-back turned off.
                getSwipeBackLayout().setEnabled(false);
                fragment = new MineMessageFragment();
                break;
            case 10:
                fragment = new MineNotificationDetailsFragment();
                break;
            case 11:
                fragment = new ServicePlaceholderFragment();
                break;
            case 12:
                mFragmentTag = "FeedbackFragmentN";
                fragment = ThirdPartyHelper.getPlaceholderFragment();
                break;
            case 13:
                mFragmentTag = "FriendCommentFragment";
                fragment = new FriendCommentFragment();
                break;
            case 14:
                mFragmentTag = "LikeMessageFragment";
                fragment = new LikeMeesageFragment();
                break;
        }
        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(mTag,
                "onActivityResult requestCode = " + requestCode + " ,resultCode = " +
                        resultCode + " ,data = " + data);

        // Results are forwarded only to the fragment under mFragmentTag.
        Fragment f = getSupportFragmentManager().findFragmentByTag(mFragmentTag);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // The list may hold null slots, so the loop keeps the last non-null entry and treats it as
        // the top fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!ListUtils.isEmpty(fragments)) {
            Fragment topFragment = null;
            for (Fragment f : fragments) {
                if (f != null)
                    topFragment = f;
            }
            if (topFragment instanceof BackPressedHandler) {
                // Only a true return consumes the press; otherwise the default back handling runs.
                if (((BackPressedHandler)topFragment).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    public static void launch(Context appContext, Bundle data) {
        // Both arguments are required, and a null in either one throws IllegalArgumentException.
        if (data == null || appContext == null) {
            throw new IllegalArgumentException("param is null");
        }
        Intent intent = new Intent();
        intent.setClass(appContext, MineBaseActivity.class);
        intent.putExtras(data);
        appContext.startActivity(intent);
    }

    public static void launchWithType(Context appContext, int type) {
        Bundle data = new Bundle();
        data.putInt("show_type", type);
        launch(appContext, data);
    }

    public static void launchWithBundle(Context appContext, Bundle data, int type) {
        // Writes show_type into the caller's own bundle, replacing any value already there.
        data.putInt("show_type", type);
        launch(appContext, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the base save, so the flag it clears has already been set.
        noteFragmentsStateNotSaved();
    }

    private void noteFragmentsStateNotSaved() {
        // Reflectively calls noteStateNotSaved() on the platform Activity's mFragments
        // so that its saved-state flag is cleared after onSaveInstanceState.
        if (Build.VERSION.SDK_INT >= 11 ) {
            try {
                Class cls = getClass();
                // Walks up from the runtime class to the superclass whose simple name is Activity,
                // where mFragments is read.
                do {
                    cls = cls.getSuperclass();
                } while (!"Activity".equals(cls.getSimpleName()));
                Field fragmentsField = cls.getDeclaredField("mFragments");
                fragmentsField.setAccessible(true);
                Object objFragmentManager = fragmentsField.get(this);
                Class cls2 = objFragmentManager.getClass();
                Method noteStateNotSavedMethod = cls2.getDeclaredMethod
                        ("noteStateNotSaved");
                noteStateNotSavedMethod.invoke(objFragmentManager);
                Logger.debug(mTag, "Successful call for noteStateNotSaved!!!");
            } catch (Exception ex) {
                Logger.debug(mTag, "Exception on worka FM.noteStateNotSaved", ex
                        .toString());
            }
        }
    }

}

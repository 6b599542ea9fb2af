package com.kg.v1.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kg.v1.base.BaseActivity;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.user.ui.AccountEditorInfoFragment;
import com.kg.v1.user.ui.AccountSetPasswordFragment;
import com.kg.v1.user.ui.PhoneLoginFragment;
import com.kg.v1.user.ui.PhoneLoginFragment2;
import com.kg.v1.webview.BackPressedHandler;
import com.lanveto.player.R;

/**
 * The host of the login and account screens. The first screen comes from the intent's
 * LoginHelper.EXTRA_LOGIN_TYPE (see LoginHelper) and gets the intent's extras as arguments; each
 * screen opened with setContentFragment goes on top of it, and back returns to the one below.
 */
public class UserMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        if (savedInstanceState == null) {
            Fragment first = createFragment(getIntent().getIntExtra(LoginHelper.EXTRA_LOGIN_TYPE, 1));
            first.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content_container, first).commit();
        }
    }

    private static Fragment createFragment(int type) {
        switch (type) {
            case 2:
                return new PhoneLoginFragment();
            case 4:
                return new AccountEditorInfoFragment();
            case 5:
                return new AccountSetPasswordFragment();
            default:
                return new PhoneLoginFragment2();
        }
    }

    /** Shows a new screen of the class over the current one, with the arguments given. */
    public void setContentFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
        Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fragmentClass.getName(), e);
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_content_container);
    }

    @Override
    public void onBackPressed() {
        Fragment top = current();
        if (top instanceof BackPressedHandler && ((BackPressedHandler) top).onBackPressed()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /** Results of what the activity itself started (the crop of the profile screen) go to the screen shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = current();
        if ((requestCode >> 16) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.kg.v1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kg.v1.base.BaseActivity;
import com.kg.v1.common.AbTestManager;
import com.lanveto.player.R;

/**
 * The welcome guide of the first launch (WelcomeActivity opens it once, "welcomVideoGuideHasShow"):
 * a page about the app and a button to start, which opens the main screen. The first time, the
 * follow guide ("guideFollowShow") opens over it to pick people to follow.
 */
public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_welcome_guide);
        findViewById(R.id.kg_guide_start_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent main = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (AbTestManager.getInstance().getBoolean("guideFollowShow", true)) {
            AbTestManager.getInstance().putBoolean("guideFollowShow", false);
            startActivities(new Intent[]{main, new Intent(this, GuideWithFollowActivity.class)});
        } else {
            startActivity(main);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}

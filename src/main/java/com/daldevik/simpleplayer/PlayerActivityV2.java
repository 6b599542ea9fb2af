package com.daldevik.simpleplayer;

import android.app.Activity;
import android.os.Bundle;

import com.kg.v1.player.model.VideoModel;

/**
 * The player screen, as far as the card lists need it: it takes the video to play (EXTRA_VIDEO)
 * and shows its title. Playing it belongs to the player's own issue.
 */
public class PlayerActivityV2 extends Activity {

    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_FROM_OUTSIDE = "fromOutside";

    /** Whether a player screen is in front. */
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoModel video = (VideoModel) getIntent().getSerializableExtra(EXTRA_VIDEO);
        if (video != null) {
            setTitle(video.getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
}

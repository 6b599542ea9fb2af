// Stand-in for com.shuyu.gsyvideoplayer.video.SampleVideo, a player class of this project's modified
// build of GSYVideoPlayer: the standard player under that name.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class SampleVideo extends StandardGSYVideoPlayer {
    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

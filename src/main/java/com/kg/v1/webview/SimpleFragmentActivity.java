/*
 * Hosts one fragment, chosen by an integer id passed in the launch intent, inside a single
 * container and hands it all the intent extras. `onCreate` builds the fragment through
 * `createFragment`, or finishes when no fragment matches the id. Back presses go first to the
 * topmost fragment if it implements `BackPressedHandler`. One created fragment receives
 * `mHandler`. Through it, that fragment can ask this activity to open a new instance of itself
 * with the download id, or to play a set of local videos.
 */
package com.kg.v1.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.BaseActivity2;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.log.Logger;
import com.kg.v1.mine.MineFavoriteFragment;
import com.kg.v1.mine.MineLikeFragment;
import com.kg.v1.mine.PlayHistoryFragment;
import com.kg.v1.mine.ReportFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.share.KgShareBitmapFragment;
import com.kg.v1.user.UserWithMovieFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的fragment展示activity
 */
public class SimpleFragmentActivity extends BaseActivity2 implements Unobfuscatable {

    /**
     * Intent extra key whose int value picks the fragment in `createFragment`;
     * `startFragmentActivity` and `mHandler` both write it.
     */
    public static final String PARAMS_FRAGMENT = "fragmentWho";
    public static final int FRAGMENT_SETTING = 5;//设置
    public static final int FRAGMENT_TRANSFER = 8;//传输管理
    public static final int FRAGMENT_ABOUT = 10;//关于我们
    public static final int FRAGMENT_FEEDBACK = 11;//反馈
    public static final int FRAGMENT_COPYRIGHT = 9;//版权声明
    public static final int FRAGMENT_LOCAL = 12; //本地影片
    /**
     * Several ids share values, so they pick the same fragment: `FRAGMENT_LOCAL` and
     * `FRAGMENT_MINECACHE` are both 12, `FRAGMENT_DOWNLOAD` and `FRAGMENT_CATEGORY` both 13, and
     * `FRAGMENT_DOWNLOAD_FOLDER` and `FRAGMENT_FAVORITE` both 14.
     */
    public static final int FRAGMENT_MINECACHE = 12; //我的缓存
    public static final int FRAGMENT_DOWNLOAD = 13;
    public static final int FRAGMENT_CATEGORY = 13;
    public static final int FRAGMENT_DOWNLOAD_FOLDER = 14;
    public static final int FRAGMENT_FILE_BROWSER = 15;
    public static final int FRAGMENT_FAVORITE = 14;//收藏
    public static final int FRAGMENT_LIKE = 6;//点赞
    public static final int FRAGMENT_RECORD = 7;//播放记录
    public static final int FRAGMENT_TORRENT_PARSE = 16;  //种子解析

    public static final int FRAGMENT_KG_USER_MOVIE = 74502; //用户自己的影片
    public static final int FRAGMENT_KG_COMMENT_UP_USER = 74503; //点赞过该评论的用户列表
    public static final int FRAGMENT_KG_REPORT = 74504; //举报页
    public static final int FRAGMENT_KG_SHARE = 74505; //分享页


    /**
     * Given to the fragment created for id 12. `what == 0` relaunches this activity with id 13,
     * which yields the card fragment. `what == 1` treats `obj` as a local-video map and opens it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent intent = new Intent(SimpleFragmentActivity.this, SimpleFragmentActivity.class);
                intent.putExtra(PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_DOWNLOAD);
                startActivity(intent);
            } else if (msg.what == 1) {
                openLocaleVideo(msg);
            }
        }
    };

    /**
     * Each map entry becomes one local `VideoModel`. The key is the video id, and the list gives
     * title, path, size, duration and extra info at indexes 0, 1, 3, 4 and 5. Every list must hold
     * at least six items or `get` throws. The map's insertion order is kept in the result list,
     * and `arg1` is forwarded unchanged to `ConfigUtils.openLocalVideos`.
     */
    private void openLocaleVideo(Message localVideoMessage) {
        LinkedHashMap<String, ArrayList<String>> localVideos = (LinkedHashMap<String, ArrayList<String>>)localVideoMessage.obj;
        List<VideoModel> videoModels = new ArrayList<>();
        for(Map.Entry<String, ArrayList<String>> videoEntry : localVideos.entrySet()){
            VideoModel videoModel = new VideoModel(VideoType.LocalVideo);
            videoModel.setVideoId(videoEntry.getKey());
            ArrayList<String> paramList = videoEntry.getValue();
            videoModel.setTitle(paramList.get(0));
            videoModel.setPath( paramList.get(1));
            videoModel.setSize(paramList.get(3));
            videoModel.setDuration(paramList.get(4));
            videoModel.setExtraInfo(paramList.get(5));
            videoModel.setSourceType(12);
            videoModels.add(videoModel);
        }
        ConfigUtils.openLocalVideos(this, videoModels, localVideoMessage.arg1);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        // On recreation the fragment manager restores the earlier fragment, so a new one is only
        // added on first creation; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // A missing extra gives -1, which matches no branch, so the activity logs and
            // finishes.
            Fragment frag = createFragment(getIntent().getIntExtra(PARAMS_FRAGMENT, -1));
            if (frag != null) {
                // The fragment gets the whole extras bundle, including `PARAMS_FRAGMENT` and any
                // caller-specific extras.
                frag.setArguments(getIntent().getExtras());
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(R.id.fragment_content_container, frag);
                trans.commit();
            } else {
                Logger.d("SimpleFragmentActivity","simple activity params invalid");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            // The last fragment in the manager's list is taken as the one on top. If it returns
            // true, the press is consumed and the activity stays.
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment instanceof BackPressedHandler) {
                if (((BackPressedHandler) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        // The framework's back handling can throw `IllegalStateException`, for example when called
        // after state is saved; the press is then dropped.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Returns null for any id without a branch, which makes `onCreate` finish. Literals 74502 and
     * 74505 equal `FRAGMENT_KG_USER_MOVIE` and `FRAGMENT_KG_SHARE`. Only the id-12 fragment is
     * wired to `mHandler`.
     */
    private Fragment createFragment(int fragmentType) {
        Fragment fragment = null;

        if (74502 == fragmentType) {
            fragment = new UserWithMovieFragment();
        } else if (FRAGMENT_LIKE == fragmentType) {
            fragment = new MineLikeFragment();
        } else if (FRAGMENT_RECORD == fragmentType) {
            fragment = new PlayHistoryFragment();
        } else if (FRAGMENT_KG_COMMENT_UP_USER == fragmentType) {
        } else if (FRAGMENT_KG_REPORT == fragmentType) {
            return new ReportFragment();
        } else if (FRAGMENT_MINECACHE == fragmentType) {
            return ThirdPartyHelper.newHandlerFragment(mHandler);
        } else if (FRAGMENT_DOWNLOAD == fragmentType) {
            return ThirdPartyHelper.newCardFragment();
        } else if (FRAGMENT_FAVORITE == fragmentType) {
            return new MineFavoriteFragment();
        } else if (74505 == fragmentType) {
            return new KgShareBitmapFragment();
        }

        return fragment;
    }

    /**
     * Starts the activity with the given fragment id and always returns true. The id is not
     * validated here; an unknown id surfaces as the new activity finishing at once.
     */
    public static boolean startFragmentActivity(Context context, int fragmentId) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(PARAMS_FRAGMENT, fragmentId);
        context.startActivity(intent);
        return true;
    }
}

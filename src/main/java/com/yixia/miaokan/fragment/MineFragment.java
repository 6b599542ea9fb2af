/*
 * Drives the personal page: every onStart checks AccountInfoUtil.isLogin and shows either the
 * login buttons or the account header filled from the stored account info. One click handler
 * routes the rows and login buttons to their activities, puts the message screen behind login, and
 * offers to clear image and video caches after showing their size. Because the check sits in
 * onStart, coming back from a login or auth screen refreshes the header without extra wiring.
 */
package com.yixia.miaokan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yixia.baselibrary.custom.view.CommonItemView;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.FeedbackActivity;
import com.yixia.miaokan.activity.LikedVideoActivity;
import com.yixia.miaokan.activity.LoginActivity;
import com.yixia.miaokan.activity.MessageActivity;
import com.yixia.miaokan.activity.PlayRecordActivity;
import com.yixia.miaokan.activity.SettingActivity;
import com.yixia.miaokan.activity.ThridAuthActivity;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFragment extends BaseFragment {


    @ViewInject(R.id.civWatchHistory)
    CommonItemView civWatchHistory;

    @ViewInject(R.id.civLikeVideo)
    CommonItemView civLikeVideo;

    @ViewInject(R.id.civClearCache)
    CommonItemView civClearCache;

    @ViewInject(R.id.civMessage)
    CommonItemView civMessage;

    @ViewInject(R.id.civFeedback)
    CommonItemView civFeedback;

    @ViewInject(R.id.civSetting)
    CommonItemView civSetting;

    @ViewInject(R.id.ivAvator)
    SimpleDraweeView ivAvator;

    @ViewInject(R.id.ivLoginByPhone)
    ImageView ivLoginByPhone;

    @ViewInject(R.id.ivLoginByQQ)
    ImageView ivLoginByQQ;

    @ViewInject(R.id.ivLoginBySina)
    ImageView ivLoginBySina;

    @ViewInject(R.id.ivLoginByWechat)
    ImageView ivLoginByWechat;

    @ViewInject(R.id.llUnLogin)
    LinearLayout llUnLogin;

    @ViewInject(R.id.rlLoginContainer)
    RelativeLayout rlLoginContainer;

    @ViewInject(R.id.tvIntroducation)
    TextView tvIntroducation;

    @ViewInject(R.id.tvName)
    TextView tvName;


    /**
     * Unread message count set from outside; hasLogined shows the badge on the message row only
     * when it is above 0, and the logged-out state always hides it.
     */
    public int unMsgSum = 0;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findView() {
        x.view().inject(this, rootView);
    }

    @Override
    protected void initView() {



    }

    @Override
    protected void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();

        if (AccountInfoUtil.isLogin()) {
            hasLogined();
        } else {
            unLogin();
        }
    }


    private void unLogin() {
        llUnLogin.setVisibility(View.VISIBLE);
        rlLoginContainer.setVisibility(View.GONE);

        // Clears the header so a previous account's avatar, name and bio do not remain after
        // logout.
        ivAvator.setImageURI("");
        tvName.setText("");
        tvIntroducation.setText("");
        civMessage.getTvLeftMsgSum().setVisibility(View.INVISIBLE);

    }

    private void hasLogined() {
        llUnLogin.setVisibility(View.GONE);
        rlLoginContainer.setVisibility(View.VISIBLE);

        // Assumes the account record and its result and ext parts are present, since they are
        // dereferenced directly.
        AccountInfo accountInfo = AccountInfoUtil.getAccountInfo();

        ivAvator.setImageURI(accountInfo.result.icon);
        tvName.setText(Html.fromHtml("<font size='42px' color='#222222'><strong>" + accountInfo.result.nick + "</strong></font>"));
        // A bio that is empty or only whitespace is replaced by the default description string;
        // otherwise the untrimmed text is shown.
        tvIntroducation.setText(accountInfo.result.ext.desc.trim().isEmpty() ? UIUtils.getString(R.string.desc_default) : accountInfo.result.ext.desc);

        civMessage.setVisibility(View.VISIBLE);
        civMessage.getTvLeftMsgSum().setVisibility(unMsgSum > 0 ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Picks one of four default avatar images from the account's suid: hashCode() & 3 keeps the
     * two low bits, giving 0 to 3 even for negative hashes, so the default branch never runs. E.g.
     * a hash of -7 ends in binary 01 and selects default_avator2.
     */
    public static int getAvator() {

        int avator = R.mipmap.ic_default_avator;
        AccountInfo accountInfo = AccountInfoUtil.getAccountInfo();
        switch (accountInfo.result.suid.hashCode() & 3) {
            case 0:
                avator = R.mipmap.ic_default_avator;
                break;
            case 1:
                avator = R.mipmap.default_avator2;
                break;
            case 2:
                avator = R.mipmap.default_avator3;
                break;
            case 3:
                avator = R.mipmap.default_avator4;
                break;
            default:
                break;
        }
        return avator;
    }

    @Event({R.id.ivLoginByWechat, R.id.ivLoginBySina, R.id.ivLoginByQQ, R.id.ivLoginByPhone, R.id.civWatchHistory, R.id.civLikeVideo, R.id.civClearCache, R.id.civMessage, R.id.civFeedback, R.id.civSetting, R.id.ivAvator})
    private void onClick(View view) {

        // Only the phone-login branch uses this shared intent; the other branches build their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ivLoginByWechat:
                // The three third-party buttons open the same auth activity with a different
                // authType extra and share request code 100.
                Intent wechatAuthIntent = new Intent(getContext(), ThridAuthActivity.class);
                wechatAuthIntent.putExtra("authType", 10);
                startActivityForResult(wechatAuthIntent, 100);
                break;

            case R.id.ivLoginBySina:
                Intent sinaAuthIntent = new Intent(getContext(), ThridAuthActivity.class);
                sinaAuthIntent.putExtra("authType", 3);
                startActivityForResult(sinaAuthIntent, 100);
                break;

            case R.id.ivLoginByQQ:
                Intent qqAuthIntent = new Intent(getContext(), ThridAuthActivity.class);
                qqAuthIntent.putExtra("authType", 7);
                startActivityForResult(qqAuthIntent, 100);
                break;
            case R.id.ivLoginByPhone:
                intent.setClass(getContext(), LoginActivity.class);
                startActivity(intent);
                // Phone login is a plain start with a bottom-to-top transition, not a result
                // request.
                UIUtils.startBottom2TopActivityAnimation(getActivity());

                break;


            case R.id.civWatchHistory:
                Intent historyIntent = new Intent(getContext(), PlayRecordActivity.class);
                startActivity(historyIntent);

                break;
            case R.id.civLikeVideo:
                Intent likedVideoIntent = new Intent(getContext(), LikedVideoActivity.class);
                startActivity(likedVideoIntent);

                break;

            case R.id.civClearCache:

                // Only Fresco's main disk cache is measured; a size of 0 or less is taken as
                // already cleared and no dialog is shown.
                long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                if (cacheSize <= 0) {
                    UIUtils.showToast("刚清理过，休息一会再来吧");
                } else {
                    new AlertDialog.Builder(getContext())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // clearCaches empties Fresco's memory and disk caches, and the
                                    // player's default cache is cleared as well, though only the
                                    // Fresco disk size was shown.
                                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                    imagePipeline.clearCaches();
                                    GSYVideoManager.clearAllDefaultCache(getContext());
                                    UIUtils.showToast("缓存已清理");
                                }
                            })
                            .setTitle("提示")
                            .setMessage("缓存大小为"+ Formatter.formatFileSize(getContext(), cacheSize <= 0 ? 0 : cacheSize) + "你确定要清理吗?")
                            .setNegativeButton("取消", null)
                            .create().show();

                }


                break;

            case R.id.civMessage:
                // Logged-out users are sent to login instead and the method returns, so no event
                // is posted.
                if (!AccountInfoUtil.isLogin()){
                    Intent messageIntent = new Intent(getContext(), LoginActivity.class);
                    startActivity(messageIntent);
                    UIUtils.startBottom2TopActivityAnimation(getActivity());
                    return;
                }

                Intent messageIntent = new Intent(getContext(), MessageActivity.class);
                startActivity(messageIntent);
                UIUtils.startRight2LeftActivityAnimation(getActivity());

                // Posted to the default EventBus with code 2 after the messages screen is opened.
                EventBus.getDefault().post(new EventBusBean(2, "清除关注消息"));

                break;
            case R.id.civFeedback:
                Intent feedbackIntent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(feedbackIntent);

                break;
            case R.id.civSetting:
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                startActivity(settingIntent);

                break;
            default:
                break;
        }
    }
}

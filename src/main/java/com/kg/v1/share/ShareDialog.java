package com.kg.v1.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lanveto.player.R;

import java.util.Collections;

/**
 * The share sheet of a video or a user page: a row of share targets (ShareAdapter). Written in
 * its shortest form for the player details and the user page, with the one target that needs no
 * platform SDK: the system's share sheet (SharePlatform.MORE) with the title and the link.
 */
public class ShareDialog extends Dialog implements ShareAdapter.ShareItemListener, DialogInterface.OnDismissListener {

    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    private final Activity activity;
    private final ShareInfo shareInfo;
    private DialogDismissListener dismissListener;

    public ShareDialog(Activity activity, ShareInfo shareInfo) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView grid = new RecyclerView(activity);
        grid.setBackgroundResource(R.color.white);
        grid.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter adapter = new ShareAdapter(activity);
        ShareItem more = new ShareItem();
        more.iconRes = android.R.drawable.ic_menu_share;
        more.title = activity.getString(R.string.kg_share);
        more.platform = SharePlatform.MORE;
        adapter.setData(Collections.singletonList(more));
        adapter.setItemClickListener(this);
        grid.setAdapter(adapter);
        setContentView(grid);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
    }

    public void setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onItemClick(ShareItem item) {
        String text = TextUtils.isEmpty(shareInfo.shareUrl) ? shareInfo.title : shareInfo.title + " " + shareInfo.shareUrl;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, item.title));
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }
}

/*
 * Inflates the item_related_video layout into this FrameLayout and binds its title, preview image,
 * name, view-count and duration views through xUtils injection. Callers can then fill the public
 * fields directly.
 */
package com.yixia.miaokan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.miaokan.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频页面的关联视频条目
 */
public class RelatedVideoItemView extends FrameLayout {
    @ViewInject(R.id.tvVideoTitle)
    public TextView tvVideoTitle;
    @ViewInject(R.id.ivPreviewPic)
    public SimpleDraweeView ivPreviewPic;
    @ViewInject(R.id.tvName)
    public TextView tvName;
    @ViewInject(R.id.tvViews)
    public TextView tvViews;
    @ViewInject(R.id.tvDuration)
    public TextView tvDuration;

    public RelatedVideoItemView(Context context) {
        super(context);
        initView(context);
    }

    public RelatedVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelatedVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this as the root attaches the layout as a
     * child, and injection must come after it because the ids are looked up in the inflated tree.
     * The fields stay null until then.
     */
    public void initView(Context context) {
        View view = View.inflate(context, R.layout.item_related_video, this);
        x.view().inject(this, view);
    }
}

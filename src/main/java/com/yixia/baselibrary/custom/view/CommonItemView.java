/*
 * Reusable list row that inflates R.layout.item_common into itself and styles it from
 * CommonItemView XML attributes: a left and right text, a left and right icon, and a top and
 * bottom divider line. Every constructor reads the attributes once in initView and applies them
 * straight to the child views; later changes go through the getters and the text setters.
 * Visibility attributes are integers, where 0, 4 and 8 map to VISIBLE, INVISIBLE and GONE, and any
 * other value leaves the visibility set by the layout. Colour attributes are resource ids, and 0
 * keeps the layout's own colour.
 */
package com.yixia.baselibrary.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.baselibrary.R;

/**
 * item
 */
public class CommonItemView extends FrameLayout {
    /**
     * Values read from attributes in initView; they are applied once there and not read again.
     */
    private int mLeftTextColor;
    private float mLeftTextSize;
    private float mLeftTextMarginLeft;
    private int mLeftTextVisible;

    private String mLeftText;

    private int mRightTextColor;
    private float mRightTextSize;
    private float mRightTextMarginRight;
    private int mRightTextVisible;
    private String mRightText;

    private float mLeftIconWidth;
    private float mLeftIconHeight;
    private float mLeftIconMarginLeft;
    private int mLeftIconResourceId;
    private int mLeftIconVisible;

    private float mRightIconWidth;
    private float mRightIconHeight;
    private float mRightIconMarginRight;
    private int mRightIconResourceId;
    private int mRightIconVisible;

    private int mTopLineVisible;
    private float mTopLineMarginLeft;
    private float mTopLineMarginRight;

    private int mBottomLineVisible;
    private float mBottomLineMarginLeft;
    private float mBottomLineMarginRight;

    /**
     * Found in the layout but not configured by any attribute; callers reach it through
     * getTvLeftMsgSum.
     */
    TextView tvLeftMsgSum;
    /**
     * 左侧文字
     */
    TextView tvLeftText;
    /**
     * 右侧文字
     */
    TextView tvRightText;
    /**
     * 左侧Icon
     */
    ImageView ivLeftIcon;
    /**
     * 右侧Icon
     */
    ImageView ivRightIcon;

    /**
     * 上部线条
     */
    View vTopLine;
    /**
     * 底部线条
     */
    View vBottomLine;

    /**
     * Resource id set as the background of both divider lines; 0 leaves the layout's background.
     */
    private int mLineColor;


    /**
     * With no attribute set, every value read in initView falls back to its default.
     */
    public CommonItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly under this
        // FrameLayout and returns this view, so the lookups below search its children.
        View itemCommon = View.inflate(context, R.layout.item_common, this);
        tvLeftText = (TextView) itemCommon.findViewById(R.id.tvLeftText);
        tvRightText = (TextView) itemCommon.findViewById(R.id.tvRightText);
        ivLeftIcon = (ImageView) itemCommon.findViewById(R.id.ivLeftIcon);
        ivRightIcon = (ImageView) itemCommon.findViewById(R.id.ivRightIcon);
        tvLeftMsgSum = (TextView) itemCommon.findViewById(R.id.tvLeftMsgSum);
        vTopLine = itemCommon.findViewById(R.id.vTopLine);
        vBottomLine = itemCommon.findViewById(R.id.vBottomLine);
        // Every read below has to happen before recycle, since the TypedArray must not be used
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        mLeftTextColor = a.getResourceId(R.styleable.CommonItemView_leftTextColor, 0);
        // Text sizes are read as whole pixels, defaulting to the text_size_14sp dimension, and are
        // later applied with COMPLEX_UNIT_PX so they are not scaled a second time.
        mLeftTextSize = a.getDimensionPixelSize(R.styleable.CommonItemView_leftTextSize, getResources().getDimensionPixelSize(R.dimen.text_size_14sp));
        mLeftTextMarginLeft = a.getDimension(R.styleable.CommonItemView_leftTextMarginLeft, 0);
        mLeftTextVisible = a.getInteger(R.styleable.CommonItemView_leftTextVisible, 0);
        mLeftText = a.getString(R.styleable.CommonItemView_leftText);

        mRightTextColor = a.getResourceId(R.styleable.CommonItemView_rightTextColor, 0);
        mRightTextSize = a.getDimensionPixelSize(R.styleable.CommonItemView_rightTextSize, getResources().getDimensionPixelSize(R.dimen.text_size_14sp));
        mRightTextMarginRight = a.getDimension(R.styleable.CommonItemView_rightTextMarginRight, 0);
        mRightTextVisible = a.getInteger(R.styleable.CommonItemView_rightTextVisible, 0);
        mRightText = a.getString(R.styleable.CommonItemView_rightText);

        // The default -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so an icon without size
        // attributes wraps its drawable; the same holds for the right icon.
        mLeftIconWidth = a.getDimension(R.styleable.CommonItemView_leftIconWidth, -2);
        mLeftIconHeight = a.getDimension(R.styleable.CommonItemView_leftIconHeight, -2);
        mLeftIconMarginLeft = a.getDimension(R.styleable.CommonItemView_leftIconMarginLeft, 0);
        // Both icons show R.mipmap.ic_detail unless a resource id is given.
        mLeftIconResourceId = a.getResourceId(R.styleable.CommonItemView_leftIconResourceId, R.mipmap.ic_detail);
        mLeftIconVisible = a.getInteger(R.styleable.CommonItemView_leftIconVisible, 0);

        mRightIconWidth = a.getDimension(R.styleable.CommonItemView_rightIconWidth, -2);
        mRightIconHeight = a.getDimension(R.styleable.CommonItemView_rightIconHeight, -2);
        mRightIconMarginRight = a.getDimension(R.styleable.CommonItemView_rightIconMarginRight, 0);
        mRightIconResourceId = a.getResourceId(R.styleable.CommonItemView_rightIconResourceId, R.mipmap.ic_detail);
        mRightIconVisible = a.getInteger(R.styleable.CommonItemView_rightIconVisible, 0);

        mTopLineVisible = a.getInteger(R.styleable.CommonItemView_topLineVisible, 0);
        mTopLineMarginLeft = a.getDimension(R.styleable.CommonItemView_topLineMarginLeft, 0);
        mTopLineMarginRight = a.getDimension(R.styleable.CommonItemView_topLineMarginRight, 0);

        mBottomLineVisible = a.getInteger(R.styleable.CommonItemView_bottomLineVisible, 0);
        mBottomLineMarginLeft = a.getDimension(R.styleable.CommonItemView_bottomLineMarginLeft, 0);
        mBottomLineMarginRight = a.getDimension(R.styleable.CommonItemView_bottomLineMarginRight, 0);

        mLineColor = a.getResourceId(R.styleable.CommonItemView_lineColor, 0);

        a.recycle();

        // The colour resource is resolved through getColor; with 0 the layout's text colour stays.
        if (mLeftTextColor != 0) {
            tvLeftText.setTextColor(getResources().getColor(mLeftTextColor));
        }
        setVisibility(tvLeftText, mLeftIconVisible);
        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize);
        // The cast requires the text's parent in item_common to be a LinearLayout; any other
        // parent type throws ClassCastException here, and the same holds for the casts below.
        LinearLayout.LayoutParams tvLeftTextLayoutParams = (LinearLayout.LayoutParams) tvLeftText.getLayoutParams();
        // Float margins are truncated to int; for example, 12.7 px becomes 12 px.
        tvLeftTextLayoutParams.leftMargin = (int) mLeftTextMarginLeft;
        tvLeftText.setLayoutParams(tvLeftTextLayoutParams);
        setVisibility(tvLeftText, mLeftTextVisible);
        // A missing leftText attribute gives null, and setText(null) shows an empty text.
        tvLeftText.setText(mLeftText);

        LinearLayout.LayoutParams ivLeftIconLayoutParams = (LinearLayout.LayoutParams) ivLeftIcon.getLayoutParams();
        ivLeftIconLayoutParams.width = (int) mLeftIconWidth;
        ivLeftIconLayoutParams.height = (int) mLeftIconHeight;
        ivLeftIconLayoutParams.leftMargin = (int) mLeftIconMarginLeft;
        ivLeftIcon.setLayoutParams(ivLeftIconLayoutParams);
        ivLeftIcon.setImageResource(mLeftIconResourceId);
        setVisibility(ivLeftIcon, mLeftIconVisible);

        if (mRightTextColor != 0) {
            tvRightText.setTextColor(getResources().getColor(mRightTextColor));
        }
        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        LinearLayout.LayoutParams tvRightTextLayoutParams = (LinearLayout.LayoutParams) tvRightText.getLayoutParams();
        tvRightTextLayoutParams.rightMargin = (int) mRightTextMarginRight;
        tvRightText.setLayoutParams(tvRightTextLayoutParams);
        setVisibility(tvRightText, mRightTextVisible);
        tvRightText.setText(mRightText);

        LinearLayout.LayoutParams ivRightIconLayoutParams = (LinearLayout.LayoutParams) ivRightIcon.getLayoutParams();
        ivRightIconLayoutParams.width = (int) mRightIconWidth;
        ivRightIconLayoutParams.height = (int) mRightIconHeight;
        ivRightIconLayoutParams.rightMargin = (int) mRightIconMarginRight;
        ivRightIcon.setLayoutParams(ivRightIconLayoutParams);
        ivRightIcon.setImageResource(mRightIconResourceId);
        setVisibility(ivRightIcon, mRightIconVisible);

        LinearLayout.LayoutParams vTopLineLayoutParams = (LinearLayout.LayoutParams) vTopLine.getLayoutParams();
        vTopLineLayoutParams.leftMargin = (int) mTopLineMarginLeft;
        vTopLineLayoutParams.rightMargin = (int) mTopLineMarginRight;
        vTopLine.setLayoutParams(vTopLineLayoutParams);
        setVisibility(vTopLine, mTopLineVisible);


        LinearLayout.LayoutParams vBottomLineLayoutParams = (LinearLayout.LayoutParams) vBottomLine.getLayoutParams();
        vBottomLineLayoutParams.leftMargin = (int) mBottomLineMarginLeft;
        vBottomLineLayoutParams.rightMargin = (int) mBottomLineMarginRight;
        vBottomLine.setLayoutParams(vBottomLineLayoutParams);
        setVisibility(vBottomLine, mBottomLineVisible);

        // One resource serves both lines, and because it is set as a background resource it may
        // also be a drawable.
        if (mLineColor != 0) {
            vBottomLine.setBackgroundResource(mLineColor);
            vTopLine.setBackgroundResource(mLineColor);
        }

    }


    /**
     * Public, so callers can reuse the same 0/4/8 coding; for example, type 8 hides the view and
     * frees its space, while type 2 changes nothing.
     */
    public void setVisibility(View view, int type) {
        if (type == 0) {
            view.setVisibility(VISIBLE);
        } else if (type == 4) {
            view.setVisibility(INVISIBLE);
        } else if (type == 8) {
            view.setVisibility(GONE);
        }
    }


    /**
     * Changes only the text; the visibility set from attributes stays as it was.
     */
    public void setTvRightText(String tvRightText) {
        this.tvRightText.setText(tvRightText);
    }

    public TextView getTvRightText() {
        return tvRightText;
    }

    public TextView getTvLeftText() {
        return tvLeftText;
    }

    public void setTvLeftText(String tvLeftText) {
        this.tvLeftText.setText(tvLeftText);
    }

    /**
     * Gives callers the one child that no attribute configures.
     */
    public TextView getTvLeftMsgSum() {
        return tvLeftMsgSum;
    }
}

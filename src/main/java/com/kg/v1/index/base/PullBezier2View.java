/*
 * Draws a pull-down header: a white background, a filled band from the top down to miniColorHeight
 * (default 140 px), and, once the view is taller than the band, a filled quadratic curve hanging
 * below it. onSizeChanged stretches the curve across the width and puts its control point at 1.2
 * times the height. setAssistPoint moves the control point sideways, and setMiniFullColorHeight
 * moves both curve ends to the band's edge.
 */
package com.kg.v1.index.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanveto.player.R;

public class PullBezier2View extends View {


    private int viewHeight;
    private int viewWidth;
    private Paint bezierPaint;
    private Paint fillPaint;
    private Path bezierPath;

    private int backgroundColor;
    private Point startPoint;//起始点
    private Point endPoint;//结束点
    private Point assistPoint;//辅控点
    private Rect clipRect;
    private int miniColorHeight;


    public PullBezier2View(Context context) {
        super(context);
        initPaints();
    }

    public PullBezier2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        endPoint.x = w;
        // Putting the control point below the bottom edge makes the curve sag. For example, with
        // height 300, band 140 and the control point centred, the curve's middle lies at 0.25·140
        // + 0.5·360 + 0.25·140 = 250.
        assistPoint.y = (int) (h * 1.2f);

        // The band never extends past the view; when the view is shorter than miniColorHeight, the
        // whole view is filled.
        clipRect.set(0, 0, w, Math.min(h, miniColorHeight));
    }

    private void initPaints() {
        backgroundColor = Color.WHITE;
        int fillColor = getResources().getColor(R.color.pull_down_refresh_ellipse_color);
        // Default band height in pixels; setMiniFullColorHeight overrides it.
        miniColorHeight = 140;
        clipRect = new Rect();

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        bezierPaint = new Paint();
        bezierPath = new Path();


        startPoint = new Point(0, miniColorHeight);
        endPoint = new Point(0, miniColorHeight);
        assistPoint = new Point(0, 0);

        bezierPaint.setAntiAlias(true);
        bezierPaint.setDither(true);
        bezierPaint.setColor(fillColor);
        bezierPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景色
        canvas.drawColor(backgroundColor);

        //绘制矩形
        canvas.drawRect(clipRect, fillPaint);

        // No curve is drawn until the view is taller than the band, since before that the
        // rectangle covers all of it.
        if (viewHeight > miniColorHeight) {
            bezierPath.reset();
            bezierPath.moveTo(startPoint.x, startPoint.y);
            bezierPath.quadTo(assistPoint.x, assistPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(bezierPath, bezierPaint);
        }

    }

    /**
     * No redraw is requested here; the new x shows on the next draw.
     */
    public void setAssistPoint(int x) {
        assistPoint.x = x;
    }

    /**
     * Moves the curve ends at once, but clipRect is only recomputed in onSizeChanged, so the
     * rectangle keeps its old height until the next size change.
     */
    public void setMiniFullColorHeight(int h) {
        miniColorHeight = h;

        startPoint.y = h;
        endPoint.y = h;
    }
}

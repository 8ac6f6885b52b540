/*
 * Draws a bar from the left edge whose width is the given percentage of the view's width, filled
 * with the paint colour, which is red until setColor changes it.
 */
package com.velsafen.change.icon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int progress;


    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        float top = 0;
        // Progress is read as a percentage. For example, width 400 and progress 25 give right =
        // 400 * 25 / 100.0 = 100. Before onSizeChanged runs the width is zero, so nothing shows.
        float right = mWidth * progress / 100.0f;
        float bottom = mHeight;
        canvas.drawRect(left, top, right, bottom, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //设置颜色
    public void setColor(int colorId) {
        // Takes a colour value, as Paint.setColor does. There is no invalidate here, so the new
        // colour appears on the next redraw, such as after the next setProgress.
        mPaint.setColor(colorId);
    }

    //通过progress更新进度
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}

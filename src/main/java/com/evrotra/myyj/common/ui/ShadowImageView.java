package com.evrotra.myyj.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 功能概述：
 * 1. 给 ImageView 自定义阴影效果
 *
 */
public class ShadowImageView extends AppCompatImageView {

    // 画笔
    private Paint mPaint = new Paint();

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 默认画笔给了黑色，这里再次设置一下
        mPaint.setColor(Color.BLACK);
        // 设置当前view的绘制方式为软件绘制，以便绘制阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow rectangle, the view's size, is drawn first, so the image covers it.
        // 设置阴影：半径、x和y轴偏移以及阴影的颜色
        mPaint.setShadowLayer(10f, 15f, 15f, Color.GRAY);
        // 绘制圆角矩形的背景阴影部分
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 75f, 75f, mPaint);
        super.onDraw(canvas);
    }
}

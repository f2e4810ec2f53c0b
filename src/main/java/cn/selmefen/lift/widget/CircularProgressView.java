/*
 * Draws a ring progress indicator: a full grey background circle, then a coloured arc that starts
 * at the top and runs clockwise, sweeping the clamped fraction times 360 degrees. setProgress
 * stores the value and redraws at once. startAnim either sets the value directly or runs a
 * one-second animator from 0 that calls setProgress on every frame. The ring's thickness follows
 * the view size: one tenth of the smaller padded side.
 */
package cn.selmefen.lift.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：灰色底环上按比例(0..1)画出环色圆弧，startAnim时从0动画到目标值
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always kept within 0..1, because every write goes through clamp.
     */
    private float progress;//0..1
    private ValueAnimator animator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setColor(Color.parseColor("#e0e0e0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3f51b5"));
    }

    public void setRingColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float fraction) {
        progress = clamp(fraction);
        invalidate();
    }

    public void startAnim(float fraction, boolean animate) {
        // Any running animation is cancelled first, so an old animator cannot keep overwriting the
        // new value.
        if (animator != null) {
            animator.cancel();
        }
        float target = clamp(fraction);
        if (!animate) {
            setProgress(target);
            return;
        }
        // The animation always starts from 0, not from the current progress.
        animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** 总数为0时比例为NaN或Infinity，按0..1截取，NaN为0 */
    private static float clamp(float fraction) {
        // NaN fails every comparison, so it is tested on its own. For example, 0/0f gives 0, 3/0f
        // (Infinity) is capped at 1, and -Infinity becomes 0.
        if (Float.isNaN(fraction) || fraction < 0) {
            return 0;
        }
        return Math.min(fraction, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 10;
        backPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The stroke is centred on the arc's path, so the rectangle is inset by half a stroke to
        // keep the ring inside the square. With a 200x100 view and no padding: size is 100, stroke
        // is 10, left is 55 and top is 5, giving a rectangle from 55 to 145 across and 5 to 95
        // down.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        if (progress > 0) {
            // Angle -90 is the top of the circle. A progress of 0.25 sweeps 90 degrees, ending at
            // the right-hand side. At zero, nothing is drawn over the background ring.
            canvas.drawArc(rect, -90, progress * 360, false, progressPaint);
        }
    }
}

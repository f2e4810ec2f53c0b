/*
 * Vertical wheel picker that draws the adapter's item views itself around a centre slot. Its state
 * is currentItem plus a pixel offset; drags and flings both feed doScroll, which steps currentItem
 * whenever the offset passes half an item height and notifies listeners. Flings run through a
 * Scroller polled in computeScroll. When neither a finger nor the scroller is moving it,
 * computeScroll starts a short scroll back to offset 0 so the wheel settles on an item.
 */
package cn.selmefen.lift.locationchoose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.selmefen.lift.locationchoose.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择控件：可拖动、快速滑动，停下时对齐到最近的项目，选中项变化时通知OnWheelChangedListener
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    /**
     * The inner height is divided by this count, so changing it changes the item height.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 当前项目中心相对控件中心的滚动偏移(px)，拖动时在±itemHeight/2之间 */
    private int offset = 0;
    /**
     * True from DOWN until UP or CANCEL; while set, computeScroll does not snap.
     */
    private boolean touching = false;
    /**
     * The scroller's Y at the last frame; flings and snaps both start at 0, so the difference is
     * the per-frame movement.
     */
    private int lastScrollerY;
    private View itemView;//绘制项目时复用的视图
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#cccccc"));
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls toward later
                // items.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // velocityY is negated so an upward fling gives growing Y, toward later items; the
                // huge bounds leave friction and doScroll's end stops to halt it.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * currentItem is left unchanged; setCurrentItem moves it.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        scroller.forceFinished(true);
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The index is clamped, e.g. 12 with 10 items gives 9; an empty adapter is ignored, and
     * listeners fire only if the item actually changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        offset = 0;
        changeItem(Math.max(0, Math.min(index, count - 1)));
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Integer division, e.g. 300 px inner height with 5 visible items gives 60 px; max(…,1)
        // avoids dividing by zero.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(visibleItems, 1);
    }

    private void changeItem(int index) {
        // Listeners are called synchronously in the order they were added, with old and new index,
        // and only on a real change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** 按dy(px，正值向后面的项目)滚动，越过半个项目高度即切换当前项，两端不能越界 */
    private void doScroll(int dy) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        offset += dy;
        // Loops so a large delta can pass several items: with itemHeight 60, offset 20 and dy 100,
        // offset goes 120 → 60 (next item) → 0 (one more).
        while (offset > itemHeight / 2 && currentItem < count - 1) {
            offset -= itemHeight;
            changeItem(currentItem + 1);
        }
        while (offset < -itemHeight / 2 && currentItem > 0) {
            offset += itemHeight;
            changeItem(currentItem - 1);
        }
        // At the first or last item, movement past the end is dropped: the offset is zeroed and
        // any fling stops.
        if ((offset > 0 && currentItem >= count - 1) || (offset < 0 && currentItem <= 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored.
        if (getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Invalidating after the finger lifts makes computeScroll run, which can then start
            // the snap.
            invalidate();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame hands its movement since the last frame to doScroll,
        // whose invalidate keeps the frames coming.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
        } else if (!touching && offset != 0) {
            // 停下时对齐到最近的项目
            lastScrollerY = 0;
            // Scrolls by −offset over 200 ms, e.g. offset 18 moves back 18 px to the centre of the
            // current item.
            scroller.startScroll(0, 0, 0, -offset, 200);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // Draws one row beyond each visible edge, e.g. 3 on each side for 5 visible, so rows
        // sliding in during a scroll are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // One view is reused as the convert view for every row, and the adapter gets a null
            // parent.
            itemView = viewAdapter.getItem(i, itemView, null);
            if (itemView == null) {
                continue;
            }
            itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, width, itemView.getMeasuredHeight());
            canvas.save();
            // Centres each row on its slot at centerY + (i − currentItem)·itemHeight − offset;
            // e.g. the next row with itemHeight 60 and offset 20 is centred 40 px below the
            // middle.
            canvas.translate(getPaddingLeft(), centerY + (i - currentItem) * itemHeight - offset - itemView.getMeasuredHeight() / 2);
            itemView.draw(canvas);
            canvas.restore();
        }
        // 选中框
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }
}

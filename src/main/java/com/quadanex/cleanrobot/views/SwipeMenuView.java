/*
 * Lays the content child across the full width and the menu children beside it, outside the
 * visible area, then reveals them by scrolling the whole group sideways. onInterceptTouchEvent
 * takes the gesture once the finger passes the touch slop. onTouchEvent then follows the finger
 * with a clamped scrollTo, and on release a Scroller animates to fully open or closed, advanced
 * frame by frame in computeScroll. mOpened only mirrors that outcome, so the listener hears each
 * change once.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row whose first child is the content and whose other children are a menu, revealed by swiping
 * the row sideways (to the left by default).
 */
public class SwipeMenuView extends ViewGroup {
    public interface SwitchListener {
        void onSwitch(boolean opened);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    private boolean mLeftSwipe = true;
    private SwitchListener mSwitchListener;
    /**
     * Sum of the widths of every child after the first, set in onMeasure. It bounds the scroll
     * range and sets the open position.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private boolean mOpened;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
        if (!enable) {
            smoothClose();
        }
    }

    /** iOS-style blocking of other rows while one is open; rows here are independent. */
    public SwipeMenuView setIos(boolean ios) {
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        return this;
    }

    public void setSwitchListener(SwitchListener listener) {
        mSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is forced to the row's width and decides the row's height. Each menu
            // child takes its own width and that height.
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Left swipe stacks the menu children rightward from the right edge. Right swipe stacks
        // them leftward from x = 0, so they sit at negative x.
        int x = mLeftSwipe ? width : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, width, child.getMeasuredHeight());
            } else if (mLeftSwipe) {
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            } else {
                x -= child.getMeasuredWidth();
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Scrolls by the finger's travel since the last event: with scroll 50, last x 300
                // and x now 260, the target is 90. The first move handled here still has mLastX at
                // the down point, so it covers the slop as well.
                int target = (int) (getScrollX() + mLastX - ev.getX());
                int min = mLeftSwipe ? 0 : -mMenuWidth;
                int max = mLeftSwipe ? mMenuWidth : 0;
                scrollTo(Math.max(min, Math.min(max, target)), 0);
                mLastX = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than half the menu showing opens it: with a 200-wide menu, 101 opens and
                // 100 closes.
                if (Math.abs(getScrollX()) > mMenuWidth / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                return true;
            // Returning true for the down event keeps the rest of the gesture coming here when no
            // child takes it.
            default:
                return true;
        }
    }

    private void smoothOpen() {
        int target = mLeftSwipe ? mMenuWidth : -mMenuWidth;
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        invalidate();
        // The listener is told when the animation starts, not when it ends.
        switched(true);
    }

    public void smoothClose() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        switched(false);
    }

    private void switched(boolean opened) {
        if (opened != mOpened) {
            mOpened = opened;
            if (mSwitchListener != null) {
                mSwitchListener.onSwitch(opened);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }
}

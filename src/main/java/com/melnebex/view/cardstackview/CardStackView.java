/*
 * Shows at most three adapter items at a time. loadCards rebuilds them whenever mTopIndex or the
 * data changes, discarding every child and inflating each card anew with no view reuse. Touches
 * pass through onInterceptTouchEvent and then onTouchEvent. A release reports a click, flings the
 * card out or animates it back to its place. mAnimating blocks touches, swipe and reverse while a
 * swipe animation runs. onSwiped, reached from either swipe path, advances the index and notifies
 * the listener.
 */
package com.melnebex.view.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * A stack of the adapter's items, the first on top. The top card is dragged or swiped off to the
 * left or right, and reverse brings the last swiped card back.
 */
public class CardStackView extends FrameLayout {

    /**
     * Callbacks run on the UI thread. Drag offsets are fractions of the view size: 540 px right on
     * a 1080 px view gives percentX 0.5.
     */
    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);
        void onCardSwiped(SwipeDirection direction);
        void onCardReversed();
        void onCardMovedToOrigin();
        void onCardClicked(int index);
    }

    private static final int VISIBLE_COUNT = 3;
    /**
     * Share of the width a drag must pass to fling the card. On a 1080 px view, more than 324 px
     * swipes it, and anything less sends it back.
     */
    private static final float SWIPE_THRESHOLD = 0.3f;

    private ArrayAdapter<?> mAdapter;
    private CardEventListener mCardEventListener;
    /**
     * Can reach getCount after the last swipe. loadCards then shows nothing, and getTopView
     * returns null.
     */
    private int mTopIndex = 0;
    private boolean mAnimating = false;
    private float mDownX;
    private float mDownY;
    private boolean mDragging = false;
    private final int mTouchSlop;

    /**
     * Any data change returns to the first item, so swipe progress is lost.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mTopIndex = 0;
            loadCards();
        }
    };

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The adapter must not be null, since the observer is registered on it directly.
     */
    public void setAdapter(ArrayAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mTopIndex = 0;
        loadCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        mCardEventListener = listener;
    }

    private void loadCards() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // With mTopIndex 5, six items load only item 5, and ten items load items 5, 6 and 7.
        int last = Math.min(mTopIndex + VISIBLE_COUNT, mAdapter.getCount());
        for (int i = mTopIndex; i < last; i++) {
            View card = mAdapter.getView(i, null, this);
            int depth = i - mTopIndex;
            // Each deeper card shrinks by 4% and sits 12 dp lower, so depth 2 is at 0.92 scale and
            // 24 dp down.
            card.setScaleX(1f - depth * 0.04f);
            card.setScaleY(1f - depth * 0.04f);
            card.setTranslationY(depth * 12 * getResources().getDisplayMetrics().density);
            // Index 0 puts each later card beneath the earlier ones, so the top card ends up as
            // the last child.
            addView(card, 0);
        }
    }

    private View getTopView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Pass a fresh AnimatorSet each time. The end listener is added to the given set, and a set
     * that already carries one would call onSwiped again.
     */
    public void swipe(SwipeDirection direction, AnimatorSet animatorSet) {
        View top = getTopView();
        if (top == null || mAnimating) {
            return;
        }
        mAnimating = true;
        animatorSet.setTarget(top);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onSwiped(direction);
            }
        });
        animatorSet.start();
    }

    public void reverse() {
        if (mTopIndex == 0 || mAnimating) {
            return;
        }
        mTopIndex--;
        loadCards();
        if (mCardEventListener != null) {
            mCardEventListener.onCardReversed();
        }
    }

    /**
     * Takes the touch from child views only after a horizontal move passes the slop, so taps still
     * reach the cards. The down point is recorded here because onTouchEvent may never see
     * ACTION_DOWN.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mDragging = false;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - mDownX) > mTouchSlop;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getTopView();
        if (top == null || mAnimating) {
            return false;
        }
        // Raw screen coordinates keep the offsets steady while the card itself moves.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop;
                top.setTranslationX(dx);
                // Half the width dragged tilts the card 10 degrees.
                top.setRotation(20f * dx / getWidth());
                if (mCardEventListener != null) {
                    mCardEventListener.onCardDragging(dx / getWidth(), dy / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never passed the slop counts as a click on UP; a CANCEL reports
                // nothing.
                if (!mDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mCardEventListener != null) {
                        mCardEventListener.onCardClicked(mTopIndex);
                    }
                } else if (Math.abs(dx) > getWidth() * SWIPE_THRESHOLD) {
                    flingOut(top, dx < 0 ? SwipeDirection.Left : SwipeDirection.Right);
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(200).withEndAction(() -> {
                        if (mCardEventListener != null) {
                            mCardEventListener.onCardMovedToOrigin();
                        }
                    }).start();
                }
                mDragging = false;
                return true;
        }
        return false;
    }

    private void flingOut(View top, SwipeDirection direction) {
        mAnimating = true;
        // Sends the card two widths to the side, so it leaves the view before the stack is
        // rebuilt.
        float target = (direction == SwipeDirection.Left ? -2f : 2f) * getWidth();
        top.animate().translationX(target).setDuration(200).withEndAction(() -> onSwiped(direction)).start();
    }

    private void onSwiped(SwipeDirection direction) {
        // Cleared first so the rebuilt stack accepts touches, even from inside listener callbacks.
        mAnimating = false;
        mTopIndex++;
        loadCards();
        if (mCardEventListener != null) {
            mCardEventListener.onCardSwiped(direction);
        }
    }
}

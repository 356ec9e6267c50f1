package com.melletix.k9.utility;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The secrets list's layout: a vertical stack of cards where the card at the top is shown full
 * size and the cards under it slightly smaller; VegaSnapHelper snaps the top card into place.
 */
public class VegaLayoutManager extends LinearLayoutManager {

    public VegaLayoutManager() {
        super(null, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        View top = getSnapView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = child == top ? 1f : 0.95f;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /** The card nearest the top: the one to snap to. */
    public View getSnapView() {
        View snap = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(getDecoratedTop(child) - getPaddingTop());
            if (distance < best) {
                best = distance;
                snap = child;
            }
        }
        return snap;
    }

    /** How far to scroll so that the snap view's top meets the list's top. */
    public int getFinalSnapDistance() {
        View snap = getSnapView();
        return snap == null ? 0 : getDecoratedTop(snap) - getPaddingTop();
    }
}

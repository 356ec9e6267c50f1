/*
 * Snaps RecyclerView scrolling by letting VegaLayoutManager choose both the target view and the
 * vertical snap distance. Both casts need that layout manager, and any other type throws
 * ClassCastException.
 */
package com.melletix.k9.utility;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class VegaSnapHelper extends LinearSnapHelper {

    // No horizontal offset; the vertical offset comes from the layout manager.
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] swipeAmount = new int[2];
        // Index 0, the horizontal distance, keeps its default of 0.
        swipeAmount[1] = ((VegaLayoutManager) layoutManager).getFinalSnapDistance();
        return swipeAmount;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        VegaLayoutManager linearLayoutManager = (VegaLayoutManager) layoutManager;
        return linearLayoutManager.getSnapView();
    }
}

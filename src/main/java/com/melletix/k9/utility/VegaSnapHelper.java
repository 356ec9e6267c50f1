package com.melletix.k9.utility;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i_2;

public class VegaSnapHelper extends i_2 {

    // No horizontal offset; the vertical offset comes from the layout manager.
    @Override
    public int[] c(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] swipeAmount = new int[2];
        swipeAmount[1] = ((VegaLayoutManager) layoutManager).getFinalSnapDistance();
        return swipeAmount;
    }

    /**
     * Both overrides cast to VegaLayoutManager, so any other layout manager throws
     * ClassCastException.
     */
    @Override
    public View h(RecyclerView.LayoutManager layoutManager) {
        VegaLayoutManager linearLayoutManager = (VegaLayoutManager) layoutManager;
        return linearLayoutManager.getSnapView();
    }
}

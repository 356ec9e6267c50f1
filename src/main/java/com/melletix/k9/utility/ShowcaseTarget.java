package com.melletix.k9.utility;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;

/** The tour's target: an item of a toolbar, or the toolbar where the item is not shown. */
public class ShowcaseTarget implements Target {
    private final Toolbar toolbar;
    private final int menuItemId;

    public ShowcaseTarget(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    @Override
    public Point getPoint() {
        View view = toolbar.findViewById(menuItemId);
        if (view == null) {
            view = toolbar;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}

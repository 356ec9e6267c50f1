// Stand-in for ShowcaseView's Target (com.github.amlcurran.showcaseview:library), which no registry
// here serves: the point on screen a tour step points at.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {
    Point getPoint();
}

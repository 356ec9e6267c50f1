package animation.keyframe;

import android.graphics.Path;

import java.util.List;

/**
 * Keyframe list whose values are h3.l and whose output is Path.
 */
public class PathKeyframeAnimation extends BaseKeyframeList<h3.l, Path> {
  public PathKeyframeAnimation(List<n3.a_2<h3.l>> keyframes) {
    super(keyframes);
  }

  @Override
  public d3.a_2<h3.l, Path> a() {
    // Each call returns a new instance over this same keyframes list.
    return new d3.l(keyframes);
  }
}

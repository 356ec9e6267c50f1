/*
 * Keeps the given keyframe list in the base class field, and each createAnimation call builds a
 * new ShapeKeyframeAnimation over that same list.
 */
package animation.keyframe;

import android.graphics.Path;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.value.Keyframe;

/**
 * Keyframe list whose values are ShapeData and whose output is Path.
 */
public class PathKeyframeAnimation extends BaseKeyframeList<ShapeData, Path> {
  /**
   * The list is stored by reference, without copying.
   */
  public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override
  public BaseKeyframeAnimation<ShapeData, Path> createAnimation() {
    return new ShapeKeyframeAnimation(keyframes);
  }
}

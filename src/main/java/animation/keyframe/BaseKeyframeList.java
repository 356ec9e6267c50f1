package animation.keyframe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

/**
 * Base class for an animation which may have multiple keyframes.
 */
abstract class BaseKeyframeList<V, O> implements AnimatableValue<V, O> {
  /**
   * The caller's list is kept as given, so later changes to it show here.
   */
  final List<Keyframe<V>> keyframes;

  public String toString() {
    StringBuilder sb = new StringBuilder();
    // An empty list gives an empty string; otherwise the text is "values=[...]".
    if (!keyframes.isEmpty()) {
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }

  BaseKeyframeList(V startValue) {
    // The single keyframe sits in an immutable singleton list.
    this(Collections.singletonList(new Keyframe<>(startValue)));
  }

  BaseKeyframeList(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // True for an empty list or for exactly one keyframe whose isStatic() holds; two or more keyframes
    // always give false.
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
  }
}

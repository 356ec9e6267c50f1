/*
 * Holds nine optional transform properties (anchor, position, scale, rotation, opacity, start
 * opacity, skew, skew angle and start rotation). They are fixed at construction in final fields
 * and read back through getters marked @Nullable. The no-argument constructor passes null for all
 * nine, so code reading any getter has to handle null. The interface method a returns null for any
 * document and layer. createContent builds a new o_2 from the whole transform rather than from
 * single properties.
 */
package animation.keyframe;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.g_2;

import d3.o_2;

import i3.a_2;

import c3.c_2;

public class AnimatableTransform implements h3.b_2 {
  private final PopupHelper anchor;
  private final m_2<PointF, PointF> position;
  private final CandidateView scale;
  private final b_2 rotation;
  private final LanguageDownloadCallback opacity;
  private final b_2 startOpacity;
  private final b_2 skew;
  private final b_2 skewAngle;
  private final b_2 startRotation;

  /**
   * Chains to the nine-argument constructor, giving a transform in which every getter returns
   * null.
   */
  public AnimatableTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * Stores each argument as given with no null check; each may be null independently of the
   * others.
   */
  public AnimatableTransform(@Nullable PopupHelper anchor,
      @Nullable m_2<PointF, PointF> position, @Nullable CandidateView scale,
      @Nullable b_2 rotation, @Nullable LanguageDownloadCallback opacity,
      @Nullable b_2 startOpacity, @Nullable b_2 skew,
      @Nullable b_2 skewAngle, @Nullable b_2 startRotation) {
    this.anchor = anchor;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.startOpacity = startOpacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
    this.startRotation = startRotation;
  }

  @Override
  public c_2 a(g_2 d, a_2 layer) {
    return null;
  }

  public o_2 createContent() {
    return new o_2(this);
  }

  @Nullable public PopupHelper getAnchor() {
    return anchor;
  }

  @Nullable public b_2 getSkew() {
    return skew;
  }

  @Nullable public LanguageDownloadCallback getOpacity() {
    return opacity;
  }

  @Nullable public m_2<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable public b_2 getRotation() {
    return rotation;
  }

  @Nullable public CandidateView getScale() {
    return scale;
  }

  @Nullable public b_2 getSkewAngle() {
    return skewAngle;
  }

  @Nullable public b_2 getStartRotation() {
    return startRotation;
  }

  @Nullable public b_2 getStartOpacity() {
    return startOpacity;
  }
}

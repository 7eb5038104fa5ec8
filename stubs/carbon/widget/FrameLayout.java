// Stand-in for the Carbon widget library's FrameLayout: a framework FrameLayout whose corners can be rounded.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FrameLayout extends android.widget.FrameLayout {
  private RoundedCorners corners;

  public FrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public float getCornerRadius() {
    return corners == null ? 0 : corners.radius;
  }

  public void setCornerRadius(float radius) {
    corners = RoundedCorners.apply(this, corners, radius);
  }

  public void setCornerRadius(int radius) {
    setCornerRadius((float) radius);
  }

  public static class LayoutParams extends android.widget.FrameLayout.LayoutParams {
    public LayoutParams(int width, int height) {
      super(width, height);
    }
  }
}

// Stand-in for the Carbon widget library's LinearLayout: a framework LinearLayout whose corners can be rounded.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {
  private RoundedCorners corners;

  public LinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public float getCornerRadius() {
    return corners == null ? 0 : corners.radius;
  }

  public void setCornerRadius(float radius) {
    corners = RoundedCorners.apply(this, corners, radius);
  }
}

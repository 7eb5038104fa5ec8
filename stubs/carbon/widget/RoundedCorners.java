// Part of the stand-in for the Carbon widget library: the corner radius a Carbon view clips what it draws to.
package carbon.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

final class RoundedCorners extends ViewOutlineProvider {
  float radius;

  /** Rounds the view's outline to the radius (at most half its shorter side, which makes a circle). */
  static RoundedCorners apply(View view, RoundedCorners corners, float radius) {
    if (corners == null) corners = new RoundedCorners();
    corners.radius = radius;
    view.setOutlineProvider(corners);
    view.setClipToOutline(radius > 0);
    view.invalidateOutline();
    view.invalidate();
    return corners;
  }

  @Override public void getOutline(View view, Outline outline) {
    int w = view.getWidth();
    int h = view.getHeight();
    outline.setRoundRect(0, 0, w, h, Math.min(radius, Math.min(w, h) / 2f));
  }
}

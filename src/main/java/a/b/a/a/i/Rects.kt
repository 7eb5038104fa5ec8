package a.b.a.a.i

import android.graphics.Rect
import android.graphics.RectF

/**
 * Rect helpers for i.computeVisibleRect.
 */
object Rects {

  /** The rect as floats. */
  fun toRectF(rect: Rect): RectF = RectF(rect)

  /** The part of the image rect inside the visible view rect; empty when they don't overlap. */
  fun visiblePart(imageRect: Rect, visibleViewRect: Rect): Rect {
    val visibleRect = Rect(imageRect)
    // Rect.intersect leaves the rect unchanged when there is no overlap, so it is emptied by hand.
    if (!visibleRect.intersect(visibleViewRect)) visibleRect.setEmpty()
    return visibleRect
  }

}

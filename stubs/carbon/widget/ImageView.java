// Stand-in for the Carbon widget library's ImageView: the framework ImageView, for layouts that name the Carbon one.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {
  public ImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

// Stand-in for the Carbon widget library's RelativeLayout: the framework RelativeLayout, for layouts that name the Carbon one.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RelativeLayout extends android.widget.RelativeLayout {
  public RelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

// Stand-in for the Carbon widget library's DrawerLayout: the AndroidX DrawerLayout, for layouts that name the Carbon one.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {
  public DrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

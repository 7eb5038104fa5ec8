// Stand-in for the Carbon widget library's CheckBox: the framework CheckBox, for layouts that name the Carbon one.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
  public CheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

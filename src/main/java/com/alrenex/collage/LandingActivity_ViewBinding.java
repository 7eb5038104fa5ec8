package com.alrenex.collage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds LandingActivity's @BindView properties; ButterKnife.bind(activity) finds this class by name. Written in
 * the shape butterknife-compiler generates, since this build runs no annotation processor.
 */
public class LandingActivity_ViewBinding implements Unbinder {
  private LandingActivity target;

  @UiThread
  public LandingActivity_ViewBinding(LandingActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the view is absent or of another type; the quoted field
    // name goes into that message.
    target.mWantToText = Utils.findRequiredViewAsType(source, R.id.want_to_text, "field 'mWantToText'",
        TextView.class);
    target.mGetStartedButton = Utils.findRequiredView(source, R.id.get_started_button,
        "field 'mGetStartedButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the views are released.
    LandingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a second unbind reaches the throw above.
    this.target = null;
    target.mWantToText = null;
    target.mGetStartedButton = null;
  }
}

package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding for the home_bottombar include of fragment_home_screen. The bar holds no views that
 * any code reads, so the binding only keeps its root.
 */
public final class HomeBottombarBinding {
  private final LinearLayout rootView;

  private HomeBottombarBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Nothing can be missing, so this never reports a view. rootView must be a LinearLayout, or the
   * cast throws ClassCastException.
   */
  public static HomeBottombarBinding bind(View rootView) {
    // Casting null would succeed, so without this check a null root would be stored and getRoot
    // would hand it back.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HomeBottombarBinding((LinearLayout) rootView);
  }
}

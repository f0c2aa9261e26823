package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding for the elastic_menu include of fragment_topic. The menu holds no views that
 * any code reads, so the binding only keeps its root.
 */
public final class ElasticMenuBinding {
  private final LinearLayout rootView;

  private ElasticMenuBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Nothing can be missing, so this never reports a view. rootView must be a LinearLayout, or the
   * cast throws ClassCastException.
   */
  public static ElasticMenuBinding bind(View rootView) {
    // A cast lets null through, so this check is what turns a null root into an error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ElasticMenuBinding((LinearLayout) rootView);
  }
}

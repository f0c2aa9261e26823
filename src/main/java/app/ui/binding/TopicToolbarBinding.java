package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Binding for the topic_toolbar include of fragment_topic. Its views (btn_search,
 * navigation_forward) are found through TopicBinding or by id, so the binding only keeps its root.
 */
public final class TopicToolbarBinding {
  private final Toolbar rootView;

  private TopicToolbarBinding(Toolbar rootView) {
    this.rootView = rootView;
  }

  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * Nothing can be missing, so this never reports a view. rootView must be a Toolbar, or the cast
   * throws ClassCastException.
   */
  public static TopicToolbarBinding bind(View rootView) {
    // Casting null would succeed, so without this check a null root would be stored and getRoot
    // would hand it back.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TopicToolbarBinding((Toolbar) rootView);
  }
}

package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

/**
 * Holds typed references to the views of the activity_welcome layout: the four buttons of the
 * launcher screen and the progress bar shown while the title loads.
 */
public final class ActivityWelcomeBinding {
  private final LinearLayout rootView;

  public final Button continueButton;

  public final ProgressBar progressBar;

  public final Button purchaseButton;

  public final Button restoreButton;

  public final Button signInButton;

  private ActivityWelcomeBinding(LinearLayout rootView, Button continueButton,
      ProgressBar progressBar, Button purchaseButton, Button restoreButton,
      Button signInButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.progressBar = progressBar;
    this.purchaseButton = purchaseButton;
    this.restoreButton = restoreButton;
    this.signInButton = signInButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, for setContentView.
   */
  public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to apply to; setContentView
    // supplies the activity's own.
    View root = inflater.inflate(R.layout.activity_welcome, null, false);
    return bind(root);
  }

  /**
   * The views are checked in id order, and the error names only the first one missing.
   */
  public static ActivityWelcomeBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Each step sets id before the lookup, so after a break id holds the view that was missing.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.purchase_button;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.restore_button;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityWelcomeBinding((LinearLayout) rootView, continueButton, progressBar,
          purchaseButton, restoreButton, signInButton);
    }
    // The message names the view by its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

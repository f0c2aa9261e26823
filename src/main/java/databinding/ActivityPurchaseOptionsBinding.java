/*
 * Turns the activity_purchase_options view tree into one object with a final field for the root
 * and for each of eleven named child views. inflate builds a fresh tree with no parent and hands
 * it to bind. bind looks each id up in a fixed order and, only when all eleven are found, casts
 * the root to RelativeLayout and calls the private constructor. A single missing view ends binding
 * with a NullPointerException that names its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

/**
 * Holds typed references to the views of the activity_purchase_options layout. Both lists get
 * their LayoutManager from the layout, since the screen sets only their adapters.
 */
public final class ActivityPurchaseOptionsBinding {
  /**
   * Reached through getRoot; typed RelativeLayout because bind casts the root to that class.
   */
  private final RelativeLayout rootView;

  public final RecyclerView cardsRecyclerView;

  public final ImageButton closeButton;

  public final Button downloadLicenseButton;

  public final RecyclerView featuresRecyclerView;

  public final TextView inAppHeader;

  public final TextView inAppSubHeader;

  public final ProgressBar progressBar;

  public final Button purchaseButton;

  public final TextView subscriptionLabel;

  public final TextView termsAndConditionsText;

  public final Button termsButton;

  /**
   * Private, so every instance comes from bind, where each argument has already been checked to be
   * non-null.
   */
  private ActivityPurchaseOptionsBinding(RelativeLayout rootView,
      RecyclerView cardsRecyclerView, ImageButton closeButton, Button downloadLicenseButton,
      RecyclerView featuresRecyclerView, TextView inAppHeader, TextView inAppSubHeader,
      ProgressBar progressBar, Button purchaseButton, TextView subscriptionLabel,
      TextView termsAndConditionsText, Button termsButton) {
    this.rootView = rootView;
    this.cardsRecyclerView = cardsRecyclerView;
    this.closeButton = closeButton;
    this.downloadLicenseButton = downloadLicenseButton;
    this.featuresRecyclerView = featuresRecyclerView;
    this.inAppHeader = inAppHeader;
    this.inAppSubHeader = inAppSubHeader;
    this.progressBar = progressBar;
    this.purchaseButton = purchaseButton;
    this.subscriptionLabel = subscriptionLabel;
    this.termsAndConditionsText = termsAndConditionsText;
    this.termsButton = termsButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, for setContentView.
   */
  public static ActivityPurchaseOptionsBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_purchase_options, null, false);
    // With no parent and attachToRoot false, inflate returns the layout's own root view, which
    // bind then treats as the RelativeLayout root.
    return bind(root);
  }

  /**
   * The views are checked in id order, and the error names only the first one missing.
   */
  public static ActivityPurchaseOptionsBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Every break jumps past the return at the end of this block to the throw below, while id
    // still holds the lookup that failed.
    missingId: {
      id = R.id.cards_recycler_view;
      // findChildViewById returns null rather than throwing when no view carries the id, which the
      // check below relies on.
      RecyclerView cardsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      // Lookups stop at the first miss: if close_button and terms_button are both absent, the
      // break here fires and terms_button is never searched for.
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.download_license_button;
      Button downloadLicenseButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadLicenseButton == null) {
        break missingId;
      }

      id = R.id.features_recycler_view;
      RecyclerView featuresRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (featuresRecyclerView == null) {
        break missingId;
      }

      id = R.id.in_app_header;
      TextView inAppHeader = ViewBindings.findChildViewById(rootView, id);
      if (inAppHeader == null) {
        break missingId;
      }

      id = R.id.in_app_sub_header;
      TextView inAppSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (inAppSubHeader == null) {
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

      id = R.id.subscription_label;
      TextView subscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLabel == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions_text;
      TextView termsAndConditionsText = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsText == null) {
        break missingId;
      }

      id = R.id.terms_button;
      Button termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another class with every
      // child present throws ClassCastException here rather than the missing-view error.
      return new ActivityPurchaseOptionsBinding((RelativeLayout) rootView, cardsRecyclerView,
          closeButton, downloadLicenseButton, featuresRecyclerView, inAppHeader, inAppSubHeader,
          progressBar, purchaseButton, subscriptionLabel, termsAndConditionsText, termsButton);
    }
    // getResourceName returns the full package:type/entry name, so a missing close_button yields a
    // message ending in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the purchase-option item layout so callers reach its text view through a typed field.
 * inflate builds the views and passes the root to bind, which checks that each required child
 * exists before constructing the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

public final class FeaturePurchaseOptionBinding {
  private final RelativeLayout rootView;

  public final TextView txtFeature;

  private FeaturePurchaseOptionBinding(RelativeLayout rootView,
      ImageView imgFeature, TextView txtFeature) {
    this.rootView = rootView;
    this.txtFeature = txtFeature;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FeaturePurchaseOptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's layout parameters
    // while attaching happens below. A null parent then fails in addView when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_feature_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeaturePurchaseOptionBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.imgFeature;
      ImageView imgFeature = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature == null) {
        break missingId;
      }

      id = R.id.txtFeature;
      TextView txtFeature = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast fails if the layout root is not a
      // RelativeLayout.
      return new FeaturePurchaseOptionBinding((RelativeLayout) rootView, imgFeature, txtFeature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

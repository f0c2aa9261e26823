/*
 * Wraps the purchase option card layout, exposing the card, an info image and the name, price and
 * special offer texts. inflate builds the layout and passes its root to bind, which resolves six
 * children in order and throws naming the first that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telbeza.Lonestar.fmsports.R;

public final class PurchaseOptionCardBinding {
  private final RelativeLayout rootView;

  /**
   * The inner card view; the layout root is the RelativeLayout returned by getRoot.
   */
  public final MaterialCardView cardViewPurchase;

  public final ImageView imgInfo;

  public final TextView txtName;

  public final TextView txtPrice;

  public final TextView txtSpecialOffer;

  private PurchaseOptionCardBinding(RelativeLayout rootView,
      MaterialCardView cardViewPurchase, ImageView imgInfo,
      TextView txtName, TextView txtPrice, TextView txtPriceLabel,
      TextView txtSpecialOffer) {
    this.rootView = rootView;
    this.cardViewPurchase = cardViewPurchase;
    this.imgInfo = imgInfo;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
    this.txtSpecialOffer = txtSpecialOffer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PurchaseOptionCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only provides layout parameters; attaching is
    // left to the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_card_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurchaseOptionCardBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.cardViewPurchase;
      MaterialCardView cardViewPurchase = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPurchase == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // A layout missing both txtPrice and txtSpecialOffer is reported by txtPrice, since the
      // break there skips every later lookup.
      id = R.id.txtPrice;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // txtPriceLabel must be present for bind to succeed, though the holder has no field for it.
      id = R.id.txtPriceLabel;
      TextView txtPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceLabel == null) {
        break missingId;
      }

      id = R.id.txtSpecialOffer;
      TextView txtSpecialOffer = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialOffer == null) {
        break missingId;
      }

      // The cast fails unless the root is a RelativeLayout.
      return new PurchaseOptionCardBinding((RelativeLayout) rootView, cardViewPurchase, imgInfo,
          txtName, txtPrice, txtPriceLabel, txtSpecialOffer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message carries the resource name of the missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the toolbar views from an already inflated toolbar root and keeps typed references to two
 * of its buttons, galaxy and imgCart. It offers no inflate or getRoot, so callers obtain it by
 * passing the toolbar view to bind, as the home screen holder does.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

public final class HomeToolbarBinding {
  public final ImageButton galaxy;

  public final ImageButton imgCart;

  private HomeToolbarBinding(Toolbar rootView, ImageButton galaxy,
      Toolbar toolbar, ImageView imageView, ImageButton imgCart) {
    this.galaxy = galaxy;
    this.imgCart = imgCart;
  }

  public static HomeToolbarBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.galaxy;
      ImageButton galaxy = ViewBindings.findChildViewById(rootView, id);
      if (galaxy == null) {
        break missingId;
      }

      // The root itself must be a Toolbar. This cast runs only after galaxy is found, so a root
      // missing galaxy reports that ID instead of failing the cast.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_cart;
      ImageButton imgCart = ViewBindings.findChildViewById(rootView, id);
      if (imgCart == null) {
        break missingId;
      }

      return new HomeToolbarBinding((Toolbar) rootView, galaxy, toolbar, imageView, imgCart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

/**
 * Holds typed references to the views of the fragment_eula layout: the licence page, its loading
 * indicator and the Accept and Decline buttons.
 */
public final class FragmentEulaBinding {
  private final RelativeLayout rootView;

  public final Button btnAccept;

  public final Button btnDecline;

  public final WebView licenseBody;

  public final ProgressBar loadingLicense;

  private FragmentEulaBinding(RelativeLayout rootView, Button btnAccept, Button btnDecline,
      WebView licenseBody, ProgressBar loadingLicense) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.licenseBody = licenseBody;
    this.loadingLicense = loadingLicense;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated without attaching, so parent only provides layout params. It is added
   * only when attachToParent is true, and parent must then be non-null.
   */
  public static FragmentEulaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attached below instead of by inflate, so both paths go through bind the same way.
    View root = inflater.inflate(R.layout.fragment_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The views are checked in id order, and the error names only the first one missing.
   */
  public static FragmentEulaBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Each step sets id before the lookup, so after a break id holds the view that was missing.
    missingId: {
      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.license_body;
      WebView licenseBody = ViewBindings.findChildViewById(rootView, id);
      if (licenseBody == null) {
        break missingId;
      }

      id = R.id.loading_license;
      ProgressBar loadingLicense = ViewBindings.findChildViewById(rootView, id);
      if (loadingLicense == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentEulaBinding((RelativeLayout) rootView, btnAccept, btnDecline,
          licenseBody, loadingLicense);
    }
    // The message names the view by its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

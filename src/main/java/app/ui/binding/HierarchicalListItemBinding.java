/*
 * Holds typed references to the four child views of one hierarchical list row: the image, the
 * title, and the top and bottom vertical line views. inflate creates the row and hands it to bind,
 * which looks up each child in a fixed order and fails on the first one missing. A holder
 * therefore exists only when all four were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

public final class HierarchicalListItemBinding {
  private final LinearLayout rootView;

  public final ImageView imgItem;

  public final View lineVerticalBottom;

  public final View lineVerticalTop;

  public final TextView txtItemTitle;

  private HierarchicalListItemBinding(LinearLayout rootView, ImageView imgItem,
      View lineVerticalBottom, View lineVerticalTop,
      TextView txtItemTitle) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.lineVerticalBottom = lineVerticalBottom;
    this.lineVerticalTop = lineVerticalTop;
    this.txtItemTitle = txtItemTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HierarchicalListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that addView can attach it only on request; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.hierarchical_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HierarchicalListItemBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the missing
    // view. For a row lacking only line_vertical_top, the error reads Missing required view with
    // ID: followed by its package:id/line_vertical_top name.
    missingId: {
      id = R.id.img_item;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.line_vertical_bottom;
      View lineVerticalBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalBottom == null) {
        break missingId;
      }

      id = R.id.line_vertical_top;
      View lineVerticalTop = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalTop == null) {
        break missingId;
      }

      id = R.id.txt_item_title;
      TextView txtItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtItemTitle == null) {
        break missingId;
      }

      return new HierarchicalListItemBinding((LinearLayout) rootView, imgItem, lineVerticalBottom,
          lineVerticalTop, txtItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gathers the home screen's views into one holder: cards, toolbar and bottom bar sub-holders, the
 * list of indices with its label, the download progress views and a popup container. inflate
 * creates the layout and hands it to bind, which resolves each view in a fixed order and stops at
 * the first required one that is missing. The toolbar and bottom bar are bound in turn by their
 * own holders from the views found here, so their fields are reached through homeToolbar and
 * homeBottombar. Only landscapeView is allowed to be absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telbeza.Lonestar.fmsports.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class HomeScreenBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView favouritesNotesCard;

  public final MaterialCardView historyCard;

  /**
   * Sub-holder built by HomeBottombarBinding.bind from the view with ID home_bottombar.
   */
  public final HomeBottombarBinding homeBottombar;

  /**
   * Sub-holder built from the home_toolbar view; it exposes only the galaxy and imgCart buttons.
   */
  public final HomeToolbarBinding homeToolbar;

  public final CircleImageView imgTitleLogo;

  public final RecyclerView indicesList;

  public final TextView indiceslistlabel;

  /**
   * Null when the layout has no view with ID landscape_view, since bind does not require it; check
   * before use.
   */
  public final ScrollView landscapeView;

  public final RelativeLayout popupContainer;

  public final ProgressBar progressBarDownload;

  public final TextView txtDownloaded;

  public final TextView txtProgressBarText;

  private HomeScreenBinding(ConstraintLayout rootView, MaterialCardView cardView,
      LinearLayout downloadingArea, MaterialCardView favouritesNotesCard,
      MaterialCardView historyCard, HomeBottombarBinding homeBottombar,
      HomeToolbarBinding homeToolbar, CircleImageView imgTitleLogo,
      LinearLayout indexes, RecyclerView indicesList,
      TextView indiceslistlabel, ScrollView landscapeView,
      RelativeLayout popupContainer, ProgressBar progressBarDownload,
      ProgressBar progressBarDownloadBackground, TextView txtAppName,
      TextView txtDownloaded, TextView txtEditor,
      TextView txtProgressBarText) {
    this.rootView = rootView;
    this.favouritesNotesCard = favouritesNotesCard;
    this.historyCard = historyCard;
    this.homeBottombar = homeBottombar;
    this.homeToolbar = homeToolbar;
    this.imgTitleLogo = imgTitleLogo;
    this.indicesList = indicesList;
    this.indiceslistlabel = indiceslistlabel;
    this.landscapeView = landscapeView;
    this.popupContainer = popupContainer;
    this.progressBarDownload = progressBarDownload;
    this.txtDownloaded = txtDownloaded;
    this.txtProgressBarText = txtProgressBarText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the attach below stays optional; with attachToParent true, a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeScreenBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // Lookups run in this order, so when several views are missing the message names the earliest,
    // for example cardView before history_card.
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.downloading_area;
      LinearLayout downloadingArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadingArea == null) {
        break missingId;
      }

      id = R.id.favourites_notes_card;
      MaterialCardView favouritesNotesCard = ViewBindings.findChildViewById(rootView, id);
      if (favouritesNotesCard == null) {
        break missingId;
      }

      id = R.id.history_card;
      MaterialCardView historyCard = ViewBindings.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      id = R.id.home_bottombar;
      View homeBottombar = ViewBindings.findChildViewById(rootView, id);
      if (homeBottombar == null) {
        break missingId;
      }
      // Bound as soon as its view is found, so a failure inside the nested bind surfaces before
      // any lookup that follows here.
      HomeBottombarBinding binding_homeBottombar = HomeBottombarBinding.bind(homeBottombar);

      id = R.id.home_toolbar;
      View homeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbar == null) {
        break missingId;
      }
      // HomeToolbarBinding.bind throws its own NullPointerException naming a missing toolbar
      // child, or a ClassCastException if home_toolbar is not a Toolbar.
      HomeToolbarBinding binding_homeToolbar = HomeToolbarBinding.bind(homeToolbar);

      id = R.id.img_title_logo;
      CircleImageView imgTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleLogo == null) {
        break missingId;
      }

      id = R.id.indexes;
      LinearLayout indexes = ViewBindings.findChildViewById(rootView, id);
      if (indexes == null) {
        break missingId;
      }

      id = R.id.indices_list;
      RecyclerView indicesList = ViewBindings.findChildViewById(rootView, id);
      if (indicesList == null) {
        break missingId;
      }

      id = R.id.indiceslistlabel;
      TextView indiceslistlabel = ViewBindings.findChildViewById(rootView, id);
      if (indiceslistlabel == null) {
        break missingId;
      }

      // Optional view; may be null.
      ScrollView landscapeView = ViewBindings.findChildViewById(rootView, R.id.landscape_view);

      // id was not updated for landscape_view, so from here on it tracks only required views; a
      // missing popup_container is reported under its own ID.
      id = R.id.popup_container;
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.progressBar_download;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.progressBar_download_background;
      ProgressBar progressBarDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownloadBackground == null) {
        break missingId;
      }

      id = R.id.txt_app_name;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txt_downloaded;
      TextView txtDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloaded == null) {
        break missingId;
      }

      id = R.id.txt_editor;
      TextView txtEditor = ViewBindings.findChildViewById(rootView, id);
      if (txtEditor == null) {
        break missingId;
      }

      id = R.id.txt_progress_bar_text;
      TextView txtProgressBarText = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressBarText == null) {
        break missingId;
      }

      // The cast fails unless the layout root is a ConstraintLayout; landscapeView may be passed
      // as null.
      return new HomeScreenBinding((ConstraintLayout) rootView, cardView, downloadingArea,
          favouritesNotesCard, historyCard, binding_homeBottombar, binding_homeToolbar,
          imgTitleLogo, indexes, indicesList, indiceslistlabel, landscapeView, popupContainer,
          progressBarDownload, progressBarDownloadBackground, txtAppName, txtDownloaded, txtEditor,
          txtProgressBarText);
    }
    // getResourceName turns the integer ID into a package:id/name string, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the topic screen: a web view for content, search buttons, the searchView, two
 * popup containers, and sub-holders for the elastic menu and topic toolbar. inflate creates the
 * layout and hands the root to bind, which resolves fourteen child views in a fixed order and
 * throws naming the first missing one. The elastic menu and toolbar views are passed to their own
 * bind methods as soon as they are found. Every one of the fourteen is required.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

public final class TopicBinding {
  private final RelativeLayout rootView;

  public final Button btnCancelSearch;

  public final Button btnClearSearch;

  public final Button btnSearch;

  /**
   * Sub-holder produced by ElasticMenuBinding.bind from the elastic_menu view.
   */
  public final ElasticMenuBinding elasticMenu;

  public final RelativeLayout homeview;

  public final RelativeLayout indexEntryPopupContainer;

  public final View searchView;

  public final TopicToolbarBinding topicToolbar;

  /**
   * The WebView found by ID topicView; bind fails if the layout does not contain one.
   */
  public final WebView topicView;

  private TopicBinding(RelativeLayout rootView, Button btnCancelSearch,
      Button btnClearSearch, Button btnSearch,
      ElasticMenuBinding elasticMenu, RelativeLayout homeview,
      ImageView imgPlus, RelativeLayout indexEntryPopupContainer,
      View layoutSearchQuery, RelativeLayout topicRoot,
      View searchView, TopicToolbarBinding topicToolbar,
      WebView topicView, TextView txtSearchDescription,
      TextView txtSearchHeader, AutoCompleteTextView txtSearchQuery) {
    this.rootView = rootView;
    this.btnCancelSearch = btnCancelSearch;
    this.btnClearSearch = btnClearSearch;
    this.btnSearch = btnSearch;
    this.elasticMenu = elasticMenu;
    this.homeview = homeview;
    this.indexEntryPopupContainer = indexEntryPopupContainer;
    this.searchView = searchView;
    this.topicToolbar = topicToolbar;
    this.topicView = topicView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TopicBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, with parent supplying layout parameters; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopicBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      id = R.id.btn_cancel_search;
      Button btnCancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSearch == null) {
        break missingId;
      }

      id = R.id.btn_clear_search;
      Button btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.elastic_menu;
      View elasticMenu = ViewBindings.findChildViewById(rootView, id);
      if (elasticMenu == null) {
        break missingId;
      }
      // Bound right after its view is found, so a failure inside ElasticMenuBinding.bind surfaces
      // before homeview and later IDs are checked.
      ElasticMenuBinding binding_elasticMenu = ElasticMenuBinding.bind(elasticMenu);

      id = R.id.homeview;
      RelativeLayout homeview = ViewBindings.findChildViewById(rootView, id);
      if (homeview == null) {
        break missingId;
      }

      id = R.id.img_plus;
      ImageView imgPlus = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.index_entry_popup_container;
      RelativeLayout indexEntryPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexEntryPopupContainer == null) {
        break missingId;
      }

      id = R.id.layout_search_query;
      View layoutSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchQuery == null) {
        break missingId;
      }

      // Casting here means a root that is not a RelativeLayout throws ClassCastException only
      // after the first eight lookups have passed; with any of those missing, the
      // NullPointerException for that ID comes first.
      RelativeLayout topicRoot = (RelativeLayout) rootView;

      id = R.id.searchView;
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.topic_toolbar;
      View topicToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topicToolbar == null) {
        break missingId;
      }
      // Like the elastic menu, the toolbar sub-holder is built before the remaining lookups, so
      // any failure it raises takes precedence over missing views below.
      TopicToolbarBinding binding_topicToolbar = TopicToolbarBinding.bind(topicToolbar);

      id = R.id.topicView;
      WebView topicView = ViewBindings.findChildViewById(rootView, id);
      if (topicView == null) {
        break missingId;
      }

      id = R.id.txt_search_description;
      TextView txtSearchDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchDescription == null) {
        break missingId;
      }

      id = R.id.txt_search_header;
      TextView txtSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchHeader == null) {
        break missingId;
      }

      // Last required lookup: the search field must be an AutoCompleteTextView under the root, and
      // its absence is reported as txt_search_query.
      id = R.id.txt_search_query;
      AutoCompleteTextView txtSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchQuery == null) {
        break missingId;
      }

      // rootView is cast again and also passed as topicRoot, so both arguments refer to the same
      // object.
      return new TopicBinding((RelativeLayout) rootView, btnCancelSearch, btnClearSearch, btnSearch,
          binding_elasticMenu, homeview, imgPlus, indexEntryPopupContainer, layoutSearchQuery,
          topicRoot, searchView, binding_topicToolbar, topicView, txtSearchDescription,
          txtSearchHeader, txtSearchQuery);
    }
    // For a layout with every view except txt_search_header, the break leaves id equal to
    // R.id.txt_search_header, and the message ends with package:id/txt_search_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.telbeza.Lonestar.fmsports.R;

/**
 * Holds typed references to the views of the activity_home layout: the drawer layout (the root),
 * the navigation drawer, and the side menu with its two arc menus and the buttons that open them.
 */
public final class ActivityHomeBinding {
  /**
   * The same object as drawerLayout; bind passes the root for both.
   */
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final ArcLayout galaxyArcLayout;

  public final RelativeLayout galaxyMenuLayout;

  public final NavigationView navigationView;

  /**
   * The button that opens the galaxy (sister apps) menu. It is bound to galaxy_fab, the id
   * HomeActivity's click handler tests for that menu.
   */
  public final ImageView settingsFab;

  public final RelativeLayout sideMenuLayout;

  public final ArcLayout userArcLayout;

  /**
   * The button that opens the user menu, bound to user_setting_fab for the same reason.
   */
  public final ImageView userFab;

  public final RelativeLayout userMenuLayout;

  /**
   * The parameter order differs from the field order: settingsFab comes before galaxyMenuLayout,
   * and userMenuLayout before userFab. The call in bind follows this order.
   */
  private ActivityHomeBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
      ArcLayout galaxyArcLayout, ImageView settingsFab, RelativeLayout galaxyMenuLayout,
      NavigationView navigationView, RelativeLayout sideMenuLayout, ArcLayout userArcLayout,
      RelativeLayout userMenuLayout, ImageView userFab) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.galaxyArcLayout = galaxyArcLayout;
    this.settingsFab = settingsFab;
    this.galaxyMenuLayout = galaxyMenuLayout;
    this.navigationView = navigationView;
    this.sideMenuLayout = sideMenuLayout;
    this.userArcLayout = userArcLayout;
    this.userMenuLayout = userMenuLayout;
    this.userFab = userFab;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, for setContentView.
   */
  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied; setContentView supplies
    // the parent.
    View root = inflater.inflate(R.layout.activity_home, null, false);
    return bind(root);
  }

  /**
   * The views are checked in id order, and the error names only the first one missing. The root
   * is the drawer layout itself, so drawer_layout is never looked up: rootView must be a
   * DrawerLayout, or the cast throws ClassCastException.
   */
  public static ActivityHomeBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.galaxy_arc_layout;
      ArcLayout galaxyArcLayout = ViewBindings.findChildViewById(rootView, id);
      if (galaxyArcLayout == null) {
        break missingId;
      }

      id = R.id.galaxy_fab;
      ImageView settingsFab = ViewBindings.findChildViewById(rootView, id);
      if (settingsFab == null) {
        break missingId;
      }

      id = R.id.galaxy_menu_layout;
      RelativeLayout galaxyMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (galaxyMenuLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.side_menu_layout;
      RelativeLayout sideMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuLayout == null) {
        break missingId;
      }

      id = R.id.user_arc_layout;
      ArcLayout userArcLayout = ViewBindings.findChildViewById(rootView, id);
      if (userArcLayout == null) {
        break missingId;
      }

      id = R.id.user_menu_layout;
      RelativeLayout userMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (userMenuLayout == null) {
        break missingId;
      }

      id = R.id.user_setting_fab;
      ImageView userFab = ViewBindings.findChildViewById(rootView, id);
      if (userFab == null) {
        break missingId;
      }

      // rootView goes in twice, as the root and as drawerLayout.
      return new ActivityHomeBinding((DrawerLayout) rootView, drawerLayout, galaxyArcLayout,
          settingsFab, galaxyMenuLayout, navigationView, sideMenuLayout, userArcLayout,
          userMenuLayout, userFab);
    }
    // Reached only through a break, so id holds the first missing view. getResourceName gives its
    // full name in the form "package:id/galaxy_fab".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

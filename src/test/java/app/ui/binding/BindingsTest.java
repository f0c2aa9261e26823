/*
 * Inflates the generated view binding classes and some raw layouts under the app theme. It checks
 * that the views the screens rely on exist with the expected ids, types, menu order and list
 * layout managers. The second test removes views from an inflated layout and checks that bind
 * fails with a message naming the first required view it looks up.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.fmsports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import databinding.ActivityHomeBinding;
import databinding.ActivityPurchaseOptionsBinding;

/**
 * View bindings: every binding inflates its layout, and bind names the first missing view.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * Wrapping the application in AppTheme lets attributes that the layouts take from the theme
     * resolve during inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    /**
     * The parent only supplies layout params: every inflate passes attachToRoot false, so nothing
     * is added to it and one parent serves every call.
     */
    private final ViewGroup parent = new FrameLayout(inflater.getContext());

    @Test
    public void everyBindingInflatesItsLayout() {
        HomeScreenBinding home = HomeScreenBinding.inflate(inflater, parent, false);
        // homeToolbar and homeBottombar are themselves bindings of included layouts, reached
        // through the outer binding.
        assertNotNull(home.homeToolbar.galaxy);
        assertNotNull(home.homeBottombar.getRoot());
        // landscapeView is null under the configuration the test runs in, so code that uses it has
        // to allow for null.
        assertNull(home.landscapeView);
        TopicBinding topic = TopicBinding.inflate(inflater, parent, false);
        // The toolbar's navigation_forward button is found by id on the included root rather than
        // through a binding field.
        assertNotNull(topic.topicToolbar.getRoot().findViewById(R.id.navigation_forward));
        assertNotNull(PopupAudioNotesBinding.inflate(inflater, parent, false).btnRecord);
        assertNotNull(PurchaseOptionCardBinding.inflate(inflater, parent, false).cardViewPurchase);
        assertNotNull(FeaturePurchaseOptionBinding.inflate(inflater, parent, false).txtFeature);
        assertNotNull(HierarchicalListItemBinding.inflate(inflater, parent, false).txtItemTitle);
        assertNotNull(ActivityWelcomeBinding.inflate(inflater).signInButton);
        assertNotNull(FragmentEulaBinding.inflate(inflater, parent, false).licenseBody);

        // No code gives these lists a LayoutManager: the layout must.
        ActivityPurchaseOptionsBinding options = ActivityPurchaseOptionsBinding.inflate(inflater);
        assertNotNull(options.featuresRecyclerView.getLayoutManager());
        assertNotNull(options.cardsRecyclerView.getLayoutManager());

        // HomeActivity's click handler tests these ids, reads the menu by position and closes
        // drawers at both edges.
        ActivityHomeBinding activityHome = ActivityHomeBinding.inflate(inflater);
        // The field named settingsFab carries the id galaxy_fab, and userFab carries
        // user_setting_fab, so code that compares ids must use these ids, not the field names.
        assertEquals(R.id.galaxy_fab, activityHome.settingsFab.getId());
        assertEquals(R.id.user_setting_fab, activityHome.userFab.getId());
        // The arc layout must hold exactly 6 children.
        assertEquals(6, activityHome.galaxyArcLayout.getChildCount());
        Menu menu = activityHome.navigationView.getMenu();
        // The menu is read by position, so these items must stay at positions 0, 1 and 2 in this
        // order.
        assertEquals(R.id.action_signinout, menu.getItem(0).getItemId());
        assertEquals(R.id.action_backup, menu.getItem(1).getItemId());
        assertEquals(R.id.action_group_name, menu.getItem(2).getItemId());
        // The navigation header at index 0 must contain txt_user.
        assertNotNull(activityHome.navigationView.getHeaderView(0).findViewById(R.id.txt_user));
        // DrawerLayout.closeDrawer throws when no drawer has the given gravity, so these two calls
        // fail the test unless drawers exist at both edges.
        activityHome.drawerLayout.closeDrawer(GravityCompat.START, false);
        activityHome.drawerLayout.closeDrawer(GravityCompat.END, false);
        assertNotNull(activityHome.getRoot().findViewById(R.id.txt_version));

        // Layouts that screens look into by id.
        View carousel = inflater.inflate(R.layout.activity_purchase_with_carousel, parent, false);
        // instanceof checks the view types, since the screens use these views as those types.
        assertTrue(carousel.findViewById(R.id.carousel_search) instanceof SearchView);
        assertTrue(carousel.findViewById(R.id.btn_filter) instanceof ImageButton);
        assertTrue(carousel.findViewById(R.id.carousel_recycler_view) instanceof RecyclerView);
        View plain = inflater.inflate(R.layout.activity_purchase_without_carousel, parent, false);
        assertNotNull(plain.findViewById(R.id.btn_purchase_now));
        assertNotNull(plain.findViewById(R.id.txt_restore));
        // popup_group is inflated with a null root, so its own root layout params are dropped.
        assertTrue(inflater.inflate(R.layout.popup_group, null).findViewById(R.id.group_name)
                instanceof EditText);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        View welcome = inflater.inflate(R.layout.activity_welcome, parent, false);
        ((ViewGroup) welcome).removeView(welcome.findViewById(R.id.restore_button));
        ((ViewGroup) welcome).removeView(welcome.findViewById(R.id.sign_in_button));
        // Both restore_button and sign_in_button are gone, yet the message names restore_button,
        // so bind looks that one up before sign_in_button.
        try {
            ActivityWelcomeBinding.bind(welcome);
            fail("bind accepted a layout without restore_button");
        } catch (NullPointerException e) {
            // The id is given as its full resource name, package:id/name.
            assertEquals("Missing required view with ID: com.telbeza.Lonestar.fmsports:id/restore_button",
                    e.getMessage());
        }
    }
}

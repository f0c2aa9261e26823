package callbacks;

import android.view.View;

/**
 * Lets a fragment open the host's drawers. The host decides which drawer from the id of the view
 * that was pressed.
 */
public interface DrawerCallbacks {

    /**
     * Pass the pressed view itself, since the host reads its id.
     */
    void openDrawer(View view);
}

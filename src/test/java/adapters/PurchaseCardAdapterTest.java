package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.repository.models.PurchaseOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.ui.binding.PurchaseOptionCardBinding;

/**
 * The option cards of the purchase options screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCardAdapterTest {

    @Test
    public void clickMovesTheMarkAndReportsThePosition_pricesComeFromTheCallersList() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ArrayList<PurchaseOption> options = new Gson().fromJson(
                "[{\"Name\":\"Monthly\",\"Price\":\"$1\"},{\"Name\":\"Yearly\",\"Price\":\"$9\",\"SpecialOffer\":\"Save 25%\"}]",
                new TypeToken<ArrayList<PurchaseOption>>() {}.getType());
        int[] selected = {-1};
        PurchaseCardAdapter adapter = new PurchaseCardAdapter(context, options, 0) {
            @Override
            public void onItemSelected(int position) {
                selected[0] = position;
            }
        };
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);
        assertTrue(card(list, 0).cardViewPurchase.isChecked());
        assertEquals(View.GONE, card(list, 0).txtSpecialOffer.getVisibility());

        card(list, 1).cardViewPurchase.performClick();
        layout(list);
        assertEquals(1, selected[0]);
        assertFalse(card(list, 0).cardViewPurchase.isChecked());
        assertTrue(card(list, 1).cardViewPurchase.isChecked());

        // The caller prices its own items (from SKU details) and only notifies.
        options.get(1).setPrice("$8.99");
        adapter.notifyItemChanged(1);
        layout(list);
        assertEquals("$8.99", card(list, 1).txtPrice.getText().toString());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static PurchaseOptionCardBinding card(RecyclerView list, int position) {
        return ((PurchaseCardAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }
}

package adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbeza.lonestar.repository.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The purchase screen's carousel search: as PurchaseActivity does, the full products are
 * set back before each query, so every query filters the complete list.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselAdapterTest {

    private final Product[] products = {
            new Product("p1", "Sports Medicine"),
            new Product("p2", "Drug Guide"),
            new Product("p3", "Medical Dictionary")};

    @Test
    public void filterKeepsMatchingNamesAndSetProductsRestoresAll() throws Exception {
        CarouselAdapter adapter = new CarouselAdapter(RuntimeEnvironment.getApplication(), products);

        search(adapter, "MEDIC");
        assertEquals(2, adapter.getItemCount());

        search(adapter, "drug");
        assertEquals(1, adapter.getItemCount());

        adapter.setProducts(products);
        assertEquals(3, adapter.getItemCount());
    }

    /** Filters off the main thread, then delivers the result on the main looper. */
    private void search(CarouselAdapter adapter, String query) throws InterruptedException {
        adapter.setProducts(products);
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package catalog;

import android.content.Context;

import com.telbeza.lonestar.repository.models.Product;

import service.DataSource;

/**
 * The products the purchase screen's carousel shows, as the main manifest lists them.
 */
public class ProductCatalog {

    private static ProductCatalog instance;

    private final DataSource dataSource;

    /**
     * Only the first caller's context is kept; later getInstance calls return this instance
     * whatever context they pass.
     */
    private ProductCatalog(Context context) {
        dataSource = new DataSource(context);
    }

    public static synchronized ProductCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new ProductCatalog(context);
        }
        return instance;
    }

    /**
     * Read from the manifest on each call, so a newer manifest shows; empty without one.
     */
    public Product[] getProducts() {
        return dataSource.getCarouselProducts();
    }
}

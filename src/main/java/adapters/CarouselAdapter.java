/*
 * Binds an array of products to RecyclerView rows that each show one product name, and filters
 * that array by a case-insensitive substring of the name. The filter searches the array the
 * adapter currently holds and replaces it with the matches, so a longer query narrows the previous
 * result, while a shorter one cannot recover dropped products until setProducts is called. Both
 * paths call notifyDataSetChanged, so every row rebinds.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.repository.models.Product;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The product carousel of the purchase screen. The filter narrows the products the adapter holds
 * to those whose name contains the query, ignoring case; setProducts puts the full list back.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private Product[] products;
    /**
     * One filter for the adapter's life: a new query cancels the one still pending, so results
     * cannot arrive out of order.
     */
    private final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Locale.ROOT keeps case folding independent of the device locale. An empty query
            // matches every name, because contains("") is true.
            String query = constraint.toString().toLowerCase(Locale.ROOT);
            ArrayList<Product> matches = new ArrayList<>();
            for (Product product : products) {
                if (product.getName().toLowerCase(Locale.ROOT).contains(query)) {
                    matches.add(product);
                }
            }

            FilterResults results = new FilterResults();
            // Packed as a Product[] because publishResults casts values back to that type.
            results.values = matches.toArray(new Product[0]);
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            products = (Product[]) results.values;
            notifyDataSetChanged();
        }
    };

    public CarouselAdapter(Context context, Product[] products) {
        this.context = context;
        this.products = products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_carousel_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(products[position].getName());
    }

    @Override
    public int getItemCount() {
        // products must never be null, in the constructor or in setProducts, or this throws.
        return products.length;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_carousel_product_name);
        }
    }
}

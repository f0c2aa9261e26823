package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.repository.models.PurchaseOption;

import java.util.ArrayList;

import app.ui.binding.PurchaseOptionCardBinding;

/**
 * One card per purchase option. The adapter keeps the caller's list, not a copy, so prices the
 * caller sets on its items show once it notifies the adapter. The selected card is checked; a
 * click moves the check and reports the new position through onItemSelected.
 */
public class PurchaseCardAdapter extends RecyclerView.Adapter<PurchaseCardAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<PurchaseOption> options;
    /**
     * A position outside the list checks no card.
     */
    private int selectedPosition;

    public PurchaseCardAdapter(Context context, ArrayList<PurchaseOption> options, int selectedPosition) {
        this.context = context;
        this.options = options;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Called after a card has been selected, with its position in the list.
     */
    public void onItemSelected(int position) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(PurchaseOptionCardBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseOption option = options.get(position);
        PurchaseOptionCardBinding binding = holder.binding;

        binding.txtName.setText(option.getName());
        binding.txtPrice.setText(option.getPrice());
        // The binding checks the price label but keeps no field for it.
        TextView priceLabel = binding.getRoot().findViewById(R.id.txtPriceLabel);
        priceLabel.setText(option.getPriceLabel());

        String specialOffer = option.getSpecialOffer();
        binding.txtSpecialOffer.setText(specialOffer);
        // A null or empty offer hides the label; GONE also gives up its space.
        binding.txtSpecialOffer.setVisibility(TextUtils.isEmpty(specialOffer) ? View.GONE : View.VISIBLE);

        binding.cardViewPurchase.setCheckable(true);
        // Set on every bind, because a recycled holder keeps the check of the row it showed
        // before.
        binding.cardViewPurchase.setChecked(position == selectedPosition);

        binding.cardViewPurchase.setOnClickListener(v -> {
            int previous = selectedPosition;
            // Read at click time, since the row may have moved since it was bound.
            selectedPosition = holder.getAdapterPosition();
            // Both the old and the new card are rebound so the check moves; clicking the checked
            // card rebinds it twice.
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            onItemSelected(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final PurchaseOptionCardBinding binding;

        ViewHolder(PurchaseOptionCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

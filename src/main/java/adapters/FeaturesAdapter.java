/*
 * Shows a list of strings, one row each, in the txtFeature view of a feature_purchase_option
 * binding. The adapter keeps the caller's list itself rather than a copy, so later changes appear
 * only after the caller notifies the adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.binding.FeaturePurchaseOptionBinding;

/**
 * One row per feature of the in-app title on the purchase options screen.
 */
public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.ViewHolder> {

    private final ArrayList<String> features;

    public FeaturesAdapter(ArrayList<String> features) {
        this.features = features;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        return new ViewHolder(FeaturePurchaseOptionBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.txtFeature.setText(features.get(position));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final FeaturePurchaseOptionBinding binding;

        ViewHolder(FeaturePurchaseOptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

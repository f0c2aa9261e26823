package com.telbeza.lonestar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.TopicBinding;
import eula.BaseFragment;

/**
 * A topic page. The search button opens the search views over it and the cancel button closes
 * them; HomeActivity closes an open search on back before leaving the topic.
 */
public class TopicFragment extends BaseFragment {

    private TopicBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = TopicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts hidden, so isSearchActive is false until the search button is pressed.
        binding.searchView.setVisibility(View.GONE);
        binding.btnSearch.setOnClickListener(v -> binding.searchView.setVisibility(View.VISIBLE));
        binding.btnCancelSearch.setOnClickListener(v -> closeSearch());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public boolean isSearchActive() {
        // Visibility is the only search state here; INVISIBLE counts as closed.
        return binding.searchView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void closeSearch() {
        binding.searchView.setVisibility(View.GONE);
    }
}

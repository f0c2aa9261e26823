package com.telbeza.lonestar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.telbeza.Lonestar.fmsports.R;

import eula.BaseFragment;

/**
 * A level of the title's content. There is no content engine, so it holds only its search field;
 * HomeActivity asks it whether that search is open before leaving it on back.
 */
public class HierarchicalListFragment extends BaseFragment {

    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hierarchical_list, container, false);
        // Set only here, so isSearchActive and closeSearch need onCreateView to have run.
        searchView = view.findViewById(R.id.hierarchical_search);
        return view;
    }

    /**
     * The search is open while the search field is expanded.
     */
    @Override
    public boolean isSearchActive() {
        // An iconified field counts as closed, whatever text it holds.
        return !searchView.isIconified();
    }

    /**
     * Clears the query first, so collapsing the field does not stop at clearing it.
     */
    @Override
    public void closeSearch() {
        // False: clearing the query does not submit it.
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }
}

package com.telbeza.lonestar.fragments;

import eula.BaseFragment;

/**
 * A level of the title's content. There is no content engine, so nothing opens one; HomeActivity
 * only tests for it when back is pressed.
 */
public class HierarchicalListFragment extends BaseFragment {
}

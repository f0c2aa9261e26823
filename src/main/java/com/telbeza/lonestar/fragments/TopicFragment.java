package com.telbeza.lonestar.fragments;

import eula.BaseFragment;

/**
 * A topic page. There is no content engine, so nothing opens one; HomeActivity only tests for it
 * when back is pressed.
 */
public class TopicFragment extends BaseFragment {
}

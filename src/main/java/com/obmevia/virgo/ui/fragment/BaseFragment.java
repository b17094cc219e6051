/*
 * Empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.obmevia.virgo.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

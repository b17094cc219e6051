/*
 * Pages through device usage steps with a ViewPager and a circle indicator, using the host's
 * footer view as a button that jumps to the last page. The footer starts hidden. The page listener
 * shows it with the "familiarize" title on every page except the last, where it hides it and
 * switches the title to "start".
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.widget.indicator.CirclePageIndicator;

import app.ui.adapter.HowToUsePagerAdapter;

public class HowToUseFragment extends OobBaseCoachFragment {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private HowToUsePagerAdapter pagerAdapter;

    private View nextButton;


    public HowToUseFragment() {

    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment HowToUseFragment.
     */
    public static HowToUseFragment newInstance() {
        HowToUseFragment fragment = new HowToUseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_how_to_use, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Built with getChildFragmentManager, so the pages belong to this fragment.
        pagerAdapter = new HowToUsePagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The footer is used only if a provider was set before the view is built; without one, the
        // pager still works but has no skip-to-end control.
        if (footerProvider != null) {
            nextButton = footerProvider.getRootView();
            if (nextButton != null) {
                nextButton.setVisibility(View.GONE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the last index, for example item 3 when there are 4 pages; the
                        // resulting page change hides the footer.
                        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                    }
                });
            }
        }

        // The listener is added after the adapter, so the initially shown page gets no
        // onPageSelected call. The footer stays hidden and the title stays unchanged until the
        // first page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last page is index count minus one, the same target the footer button jumps
                // to.
                if (position == pagerAdapter.getCount()-1) {
                    if (nextButton != null) {
                        nextButton.setVisibility(View.GONE);
                    }
                    setTitle(R.string.notice_start_move_it);
                } else {
                    if (nextButton != null) {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                    setTitle(R.string.notice_familiarize_device);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

/*
 * Builds a paged emoji picker from the list that DisplayRules returns. The list is cut into pages
 * of 7 columns by 4 rows, each shown as a GridView inside a ViewPager, with one dot per page
 * marking the current page. onCreateView loads the list before initViews because the page count
 * comes from its size. Taps go to the ChatInputListener: the delete item calls onEmojiDelete and
 * every other item calls onEmojiClick.
 */
package com.obmevia.imsdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.adapter.ChatInputListener;
import com.obmevia.virgo.R;
import app.ui.adapter.EmojiGridAdapter;
import app.ui.adapter.EmojiItem;

import com.obmevia.imsdk.util.DisplayRules;

import java.util.List;

public class EmojiPageFragment extends Fragment {
    private LinearLayout pointContainer;
    private ChatInputListener listener;
    private ViewPager pager;
    private GridView[] gridViews;
    private RadioButton[] radioButtons;
    private List<EmojiItem> emojiList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.chat_frag_face, null);
        // Must run before initViews, which reads emojiList.size(); a list that was never loaded
        // would throw a NullPointerException there.
        loadEmojis();
        initViews(root);
        return root;
    }

    /**
     * Overridable; initViews pages whatever list is stored here, so it must not leave emojiList
     * null.
     */
    protected void loadEmojis() {
        emojiList = DisplayRules.getAllByType();
    }

    protected void initViews(View root) {
        pager = (ViewPager) root.findViewById(R.id.frag_pager_face);
        pointContainer = (LinearLayout) root.findViewById(R.id.frag_point);
        int cols = 7;
        int rows = 4;
        int pageSize = cols * rows;
        int emojiCount = emojiList.size();
        // Ceiling division gives whole pages plus one for any remainder. For example, 60 emojis at
        // 28 per page give 60/28 = 2, plus 1 for the 4 left over, so 3 pages; 56 give exactly 2.
        // An empty list gives 0 pages, no grids and no dots.
        int pageCount = emojiCount / pageSize + (emojiCount % pageSize == 0 ? 0 : 1);

        gridViews = new GridView[pageCount];
        radioButtons = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * pageSize;
            // The last page is clamped to the list end, so with 60 items page 2 covers indexes 56
            // up to 60, exclusive. subList returns a view backed by emojiList, not a copy.
            int toIndex = (i + 1) * pageSize > emojiCount ? emojiCount : ((i + 1) * pageSize);
            final List pageItems = emojiList.subList(fromIndex, toIndex);

            final GridView gridView = new GridView(getActivity());
            final EmojiGridAdapter adapter = new EmojiGridAdapter(getActivity(), pageItems);
            gridView.setNumColumns(cols);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0x00000000);
            gridView.setPadding(2, 0, 2, 0);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setGravity(Gravity.CENTER);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position counts from the start of this page's sublist, so it indexes
                    // pageItems rather than the full emoji list.
                    if (EmojiPageFragment.this.listener != null) {
                        EmojiItem emojiItem = (EmojiItem) pageItems.get(position);
                        if (DisplayRules.isDeleteEmojicon(emojiItem)) {
                            EmojiPageFragment.this.listener.onEmojiDelete(emojiItem);
                        } else {
                            EmojiPageFragment.this.listener.onEmojiClick(emojiItem);
                        }
                    }
                }
            });
            gridViews[i] = gridView;
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
            // The dot size and margin are raw pixel values, not density-independent units.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8, 8);
            layoutParams.leftMargin = 10;
            pointContainer.addView(radioButton, layoutParams);
            // Only the first dot starts checked, matching the pager's starting page 0.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioButtons[i] = radioButton;
        }
        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(gridViews);
        pager.setAdapter(emojiPagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // radioButtons and gridViews are both built with pageCount entries, so every page
                // position the pager reports has a dot.
                radioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }

    /**
     * Pages are the prebuilt grids held in the array. instantiateItem adds the grid at that
     * position to the pager and returns the grid itself as the page key, so isViewFromObject only
     * needs an identity check. destroyItem removes that same grid. Because the array keeps every
     * grid, a page that is scrolled back into range reuses its existing view.
     */
    public class EmojiPagerAdapter extends PagerAdapter {
        private final GridView[] gridViews;

        public EmojiPagerAdapter(GridView[] gridViews) {
            this.gridViews = gridViews;
        }

        @Override
        public int getCount() {
            return this.gridViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.gridViews[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.gridViews[position]);
            return this.gridViews[position];
        }
    }

}

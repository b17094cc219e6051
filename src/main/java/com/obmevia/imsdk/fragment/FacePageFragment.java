package com.obmevia.imsdk.fragment;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmevia.imsdk.bean.Faceicon;
import com.obmevia.virgo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.adapter.ChatInputListener;
import app.ui.adapter.FaceAdapter;

/**
 * One sticker folder of the chat keyboard: the images in the folder named by the
 * "face_folder_path" argument, in pages of a grid like the emoji page, whose view and pager
 * adapter it uses. A tap hands the face to the listener.
 */
public class FacePageFragment extends EmojiPageFragment {
    private static final int COLS = 4;
    private static final int ROWS = 2;

    private LinearLayout pointContainer;
    private ChatInputListener listener;
    private ViewPager pager;
    private RadioButton[] radioButtons;
    private List<Faceicon> faceList;

    /**
     * The folder's files in name order; a missing folder gives no faces.
     */
    @Override
    protected void loadEmojis() {
        faceList = new ArrayList<>();
        String folder = getArguments() != null ? getArguments().getString("face_folder_path") : null;
        File[] files = folder != null ? new File(folder).listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    faceList.add(new Faceicon(file.getAbsolutePath()));
                }
            }
        }
    }

    @Override
    protected void initViews(View root) {
        pager = (ViewPager) root.findViewById(R.id.frag_pager_face);
        pointContainer = (LinearLayout) root.findViewById(R.id.frag_point);
        int pageSize = COLS * ROWS;
        int faceCount = faceList.size();
        int pageCount = faceCount / pageSize + (faceCount % pageSize == 0 ? 0 : 1);

        final GridView[] gridViews = new GridView[pageCount];
        radioButtons = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * pageSize;
            int toIndex = Math.min((i + 1) * pageSize, faceCount);
            final List<Faceicon> pageItems = faceList.subList(fromIndex, toIndex);

            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(COLS);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0x00000000);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setGravity(Gravity.CENTER);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setAdapter(new FaceAdapter(gridView, pageItems));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onFaceClick(pageItems.get(position));
                    }
                }
            });
            gridViews[i] = gridView;

            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8, 8);
            layoutParams.leftMargin = 10;
            pointContainer.addView(radioButton, layoutParams);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioButtons[i] = radioButton;
        }
        pager.setAdapter(new EmojiPagerAdapter(gridViews));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioButtons[position].setChecked(true);
            }
        });
    }

    @Override
    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }
}

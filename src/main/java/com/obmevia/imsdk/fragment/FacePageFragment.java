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
 * "face_folder_path" argument, in pages of a grid like the emoji page. A tap hands the face to the
 * listener.
 */
public class FacePageFragment extends Fragment {
    private static final int COLS = 4;
    private static final int ROWS = 2;

    private LinearLayout pointContainer;
    private ChatInputListener listener;
    private ViewPager pager;
    private RadioButton[] radioButtons;
    private List<Faceicon> faceList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.chat_frag_face, null);
        loadFaces();
        initViews(root);
        return root;
    }

    /**
     * The folder's files in name order; a missing folder gives no faces.
     */
    protected void loadFaces() {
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
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return gridViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(gridViews[position]);
                return gridViews[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(gridViews[position]);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioButtons[position].setChecked(true);
            }
        });
    }

    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }
}

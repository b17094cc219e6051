/*
 * Shows one HowToUse step: a title, up to three numbered description rows, and either a preview
 * image or a looping video. The step arrives as a Serializable under "how_to_use" and is saved
 * under the same key across recreation. initViews fills the rows and picks image or video. The
 * video source is set only in setUserVisibleHint when the page becomes visible, while onResume and
 * onPause start and stop playback.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.oob.HowToUse;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;

import com.bumptech.glide.Glide;

public class DeviceUsageFragment extends Fragment {

    private TextView titleView;

    private View row1;
    private View row2;
    private View row3;

    private TextView index1;
    private TextView index2;
    private TextView index3;

    private TextView desc1;
    private TextView desc2;
    private TextView desc3;

    private TextureStreamVideoView videoView;
    private ImageView previewImage;
    private RelativeLayout videoMask;

    /**
     * Null when neither saved state nor arguments carry a step; the views then keep their layout
     * defaults.
     */
    private HowToUse howToUse;

    public DeviceUsageFragment() {

    }

    /**
     * Creates a new instance of this fragment for the given usage step.
     *
     * @return A new instance of fragment DeviceUsageFragment.
     */
    public static DeviceUsageFragment newInstance(HowToUse howToUse) {
        DeviceUsageFragment fragment = new DeviceUsageFragment();
        Bundle args = new Bundle();
        args.putSerializable("how_to_use", howToUse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("how_to_use", howToUse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            // Saved state is preferred over the arguments, matching what onSaveInstanceState
            // writes.
            howToUse = (HowToUse) savedInstanceState.getSerializable("how_to_use");
        }else {
            if (getArguments() != null) {
                howToUse = (HowToUse) getArguments().getSerializable("how_to_use");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_usage, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.name);

        row1 = view.findViewById(R.id.row_1);
        row2 = view.findViewById(R.id.row_2);
        row3 = view.findViewById(R.id.row_3);

        index1 = (TextView) view.findViewById(R.id.index_1);
        index2 = (TextView) view.findViewById(R.id.index_2);
        index3 = (TextView) view.findViewById(R.id.index_3);

        desc1 = (TextView) view.findViewById(R.id.desc_1);
        desc2 = (TextView) view.findViewById(R.id.desc_2);
        desc3 = (TextView) view.findViewById(R.id.desc_3);

        videoView = (TextureStreamVideoView) view.findViewById(R.id.preview_video);
        previewImage = (ImageView) view.findViewById(R.id.preview_img);
        videoMask = (RelativeLayout) view.findViewById(R.id.preview_video_mask);



        if (howToUse != null) {
            titleView.setText(howToUse.title);
            if (howToUse.desc != null) {
                // Only the first three entries get a row; later ones are skipped. With two
                // entries, rows 1 and 2 show "1." and "2." with their text, and row 3 keeps its
                // layout visibility.
                for (int i=0; i<howToUse.desc.size(); ++i) {
                    if (i == 0) {
                        row1.setVisibility(View.VISIBLE);
                        index1.setText("1.");
                        desc1.setText(howToUse.desc.get(i));
                    }else if (i == 1) {
                        row2.setVisibility(View.VISIBLE);
                        index2.setText("2.");
                        desc2.setText(howToUse.desc.get(i));
                    }else if (i == 2) {
                        row3.setVisibility(View.VISIBLE);
                        index3.setText("3.");
                        desc3.setText(howToUse.desc.get(i));
                    }
                }
            }

            // IMAGE steps hide the video view with INVISIBLE, which keeps its space, and show the
            // mask with the Glide-loaded preview. Every other type shows the video view and hides
            // the mask.
            if (howToUse.howToUseUrlType == HowToUse.HowToUseUrlType.IMAGE) {
                videoView.setVisibility(View.INVISIBLE);
                videoMask.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(howToUse.url)) {
                    Glide.with(getContext()).load(howToUse.url).into(previewImage);
                }
            }else {
                videoView.setVisibility(View.VISIBLE);
                videoMask.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the videoView found in initViews, so these lifecycle calls depend on onCreateView
        // having run.
        videoView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, any non-IMAGE step gets its URL as a looping video source. On
        // becoming hidden, only VIDEO steps are stopped.
        if (isVisibleToUser) {
            if (howToUse != null ) {
                if (howToUse.howToUseUrlType != HowToUse.HowToUseUrlType.IMAGE) {
                    videoView.setLoop(true);
                    videoView.setVideoPath(howToUse.url);
                }
            }

        }else {
            if (howToUse != null && howToUse.howToUseUrlType == HowToUse.HowToUseUrlType.VIDEO) {
                videoView.stop();
            }
        }
    }
}

/*
 * Final onboarding screen: it shows an image from the URL given to newInstance under a "start"
 * title, and opens MainActivity when its button is pressed. The URL travels under "img_url_key" in
 * the arguments and is written back under the same key in onSaveInstanceState.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.MainActivity;

import com.bumptech.glide.Glide;

public class CompleteOobFragment extends OobBaseCoachFragment {

    private ImageView imageView;
    private String imageUrl;
    private TextView moveItButton;


    public CompleteOobFragment() {

    }

    /**
     * Creates a new instance of this fragment for the given image.
     *
     * @return A new instance of fragment CompleteOobFragment.
     */
    public static CompleteOobFragment newInstance(String imgUrl) {
        CompleteOobFragment fragment = new CompleteOobFragment();
        Bundle args = new Bundle();
        args.putString("img_url_key", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("img_url_key", imageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the arguments; both use the same key, so a recreated
        // fragment keeps the URL it was first shown with.
        if (savedInstanceState != null) {

            imageUrl = savedInstanceState.getString("img_url_key");
        }else {
            if (getArguments() != null) {
                imageUrl = getArguments().getString("img_url_key");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complete_oob, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.img);
        moveItButton = (TextView) view.findViewById(R.id.move_it_btn);
        setTitle(R.string.notice_start_move_it);

        // Glide is asked to load only when a URL exists; otherwise the ImageView keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(imageView);
        }

        moveItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveItClicked();
            }
        });
    }

    private void onMoveItClicked() {
        // MainActivity is started first, then the host activity is finished, which takes the
        // onboarding screen off the back stack.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }


}

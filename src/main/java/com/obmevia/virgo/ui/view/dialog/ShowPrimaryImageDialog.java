/*
 * Shows a single image, loaded from a URL passed through the arguments, in a dialog styled with
 * the app's base theme. Tapping anywhere on the content dismisses it. show is overridden to add
 * the fragment with a commit that allows state loss and to ignore any IllegalStateException, so a
 * call made while the host is saving state does not crash.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;

import com.bumptech.glide.Glide;

public class ShowPrimaryImageDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    private static final String IMAGE_URL = "image_url";
    private ImageView mShowImage;

    /**
     * The parameter is the image URL, stored under IMAGE_URL.
     */
    public static ShowPrimaryImageDialog newInstance(String former) {
        ShowPrimaryImageDialog dialog = new ShowPrimaryImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL, former);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the transaction throws IllegalStateException, show returns without adding the
        // fragment, and the dialog does not appear.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the framework creates the dialog that uses it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Base);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.load_former_image, container, false);
        mShowImage = (ImageView) view.findViewById(R.id.load_image);
        String formerImageUrl = getArguments().getString(IMAGE_URL);
        // The image is centre-cropped to fill the image view.
        Glide.with(VirgoApp.getInstance())
                .load(formerImageUrl)
                .centerCrop()
                .into(mShowImage);
        // The listener is set on the root view, so a tap anywhere on the inflated content reaches
        // onClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses through the dialog the framework created for this fragment.
        getDialog().dismiss();
    }
}

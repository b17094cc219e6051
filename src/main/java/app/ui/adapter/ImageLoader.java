/*
 * Hands the path to Glide, tied to the view's context, which loads the image and sets it on the
 * view.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image file (or URL) in an ImageView.
 */
public class ImageLoader {

    public void display(ImageView view, String path) {
        Glide.with(view.getContext()).load(path).into(view);
    }
}

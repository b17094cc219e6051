/*
 * Shows a two-button menu, album and camera, and passes each tap to a ChatInputListener as an
 * integer action: 0 for album, 1 for camera. The listener is read at tap time, so it can be set
 * before or after the view is built. Taps while no listener is set are dropped.
 */
package com.obmevia.imsdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.ui.adapter.ChatInputListener;
import com.obmevia.virgo.R;

public class ChatFunctionFragment extends Fragment implements View.OnClickListener {
    private ImageButton albumButton;
    private ImageButton cameraButton;
    private View menuImages;
    private View menuPhoto;
    private ChatInputListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View menuView = View.inflate(getActivity(), R.layout.chat_item_menu, null);
        this.menuImages = menuView.findViewById(R.id.chat_menu_images);
        this.menuPhoto = menuView.findViewById(R.id.chat_menu_photo);
        this.albumButton = (ImageButton) menuView.findViewById(R.id.img_album);
        this.cameraButton = (ImageButton) menuView.findViewById(R.id.img_camera);
        this.albumButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        return menuView;
    }

    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }

    /**
     * The null check drops taps that arrive before setListener has been called.
     */
    private void dispatchMenuAction(int action) {
        if (listener != null) {
            listener.onFunctionClick(action);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two buttons saved in onCreateView, the only views given
        // this listener; any other view does nothing.
        if (v == this.albumButton) {
            dispatchMenuAction(0);
        } else if (v == this.cameraButton) {
            dispatchMenuAction(1);
        }

    }
}

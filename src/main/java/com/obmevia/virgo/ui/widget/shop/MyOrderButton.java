/*
 * A clickable frame that inflates its own layout as content and opens MyOrderActivity when tapped.
 * All three constructors funnel into initView, which stores the context later used to start that
 * activity.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.shop.MyOrderActivity;

public class MyOrderButton extends FrameLayout implements View.OnClickListener {

    public MyOrderButton(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MyOrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MyOrderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private Context mContext;

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // With attachToRoot true, the inflated layout becomes a child of this frame, and the frame
        // itself is registered as the click target.
        LayoutInflater.from(context).inflate(R.layout.my_order_btn_layout, this, true);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, MyOrderActivity.class);
        mContext.startActivity(intent);
    }
}

/*
 * Draws the normal ImageView content, then, when the cached unread count is positive, a red dot
 * sized from the view's shorter side. The count is read only in update(), so it is stale until
 * that is called again; the click listener set in init opens NotificationInfoActivity.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.ui.activity.notification.NotificationInfoActivity;

/**
 * Notification bell: the icon from the layout, with a red dot at its top-right corner while there
 * are unread notifications (cheers have their own badge and are not counted). update() re-reads the
 * count from the local message store. A tap opens the notification centre.
 */
public class NotificationIconView extends ImageView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mUnReadCount;

    public NotificationIconView(Context context) {
        super(context);
        init();
    }

    public NotificationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDotPaint.setColor(Color.RED);
        mDotPaint.setStyle(Paint.Style.FILL);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), NotificationInfoActivity.class));
            }
        });
    }

    public void update() {
        // A new DAO is made and queried on the calling thread for each update; the result is kept
        // until the next call.
        mUnReadCount = new MoveItPushMsgDao(getContext()).getUnReadCountExceptCheer();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUnReadCount > 0) {
            // The dot's radius is an eighth of the shorter side and its centre sits one radius in
            // from the top and right: a 48x48 view gives radius 6 at (42, 6), so the dot touches
            // both edges.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mDotPaint);
        }
    }
}

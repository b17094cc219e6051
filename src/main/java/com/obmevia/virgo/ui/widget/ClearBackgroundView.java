/*
 * Wipes the view's padded interior to transparent instead of painting over it. init builds a fill
 * paint with the PorterDuff CLEAR transfer mode, and onDraw fills the rectangle inside the padding
 * with that paint.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ClearBackgroundView extends View {

    private AvoidXfermode mAvoidXfermode;
    private Paint mPaint;

    public ClearBackgroundView(Context context) {
        super(context);
        init(context,null,0);
    }

    public ClearBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public ClearBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }


    public void init(Context context,AttributeSet attrs,int defStyleAttr){
        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        // CLEAR sets the covered destination pixels to zero alpha whatever the paint colour is, so
        // the transparent colour above has no effect on the result.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }


    @Override
    protected void onDraw(Canvas canvas) {
    	// For example, a 200 by 100 view with padding 10 on every side gives the rectangle left
    	// 10, top 10, right 190, bottom 90.
    	Rect r=new Rect();  
    	r.top=getPaddingTop();
    	r.left=getPaddingLeft();
    	r.right=this.getWidth()-getPaddingRight(); 
    	r.bottom=this.getHeight()-getPaddingBottom(); 
        canvas.drawRect(r, mPaint);
    }

}

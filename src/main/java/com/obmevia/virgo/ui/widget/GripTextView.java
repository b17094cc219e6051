/*
 * Scatters nearby Bluetooth devices as RippleView children at positions on concentric circles.
 * After the first layout pass, a posted task records the size and fills listPoint with free
 * positions. addKeyWord queues a device, and update creates a ripple for each queued device not
 * yet shown, labels it using the bound-grip database and the cached MAC, and places it at a free
 * point removed at random. New ripples are added in increasing Y order, and clear drops every view
 * and device and rebuilds the points.
 */
package com.obmevia.virgo.ui.widget;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.widget.RippleView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class GripTextView extends FrameLayout {
    private static final String tag = GripTextView.class.getSimpleName();
    private static final int TEXT_SIZE = 10;
    private static final int RIPPLE_SIZE = 200;
    private int fontColor = Color.WHITE;
    private int shadowColor = 0xdd696969;
    /**
     * Null until placePoints first runs, and replaced with an empty vector each time placePoints
     * runs.
     */
    private Vector<BluetoothDevice> vecDevices;
    private OnRippleOutViewClickListener onRippleOutViewClickListener;
    private int width, height;
    /**
     * A value of 1 gives new ripples mode 1, and any other value gives them mode 2.
     */
    private int mode = 2;
    private Random random;
    private static final int IDX_DIS_Y = 3;
    /**
     * Free top-left positions. Each placed ripple removes one point, and removing a device does
     * not give its point back.
     */
    private LinkedList<PointD> listPoint = new LinkedList<PointD>();
    private Context mContext;

    class PointD {
        double posX;
        double posY;

        PointD(double x, double y) {
            posX = x;
            posY = y;
        }
    }

    public GripTextView(Context context) {
        super(context);
        initFields(null, context);
    }

    public GripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields(attrs, context);
    }

    public GripTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFields(attrs, context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GripTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFields(attrs, context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRippleViewClickListener(OnRippleOutViewClickListener onRippleOutViewClickListener) {
        this.onRippleOutViewClickListener = onRippleOutViewClickListener;
    }

    public int getPointSize(){
        Log.e("GripTExtView","------------listPoint.size():"+listPoint.size());
        return listPoint.size();
    }

    public void addKeyWord(BluetoothDevice device) {
        // A device is accepted only while free points exist and it is not already queued, with
        // duplicates detected by equals.
        if (!listPoint.isEmpty() && !vecDevices.contains(device)) {
            vecDevices.add(device);
            update();
        }
    }

    public Vector<BluetoothDevice> getKeyWords() {
        return vecDevices;
    }

    public void removeKeyWord(BluetoothDevice device) {
        // This only unqueues the device. Its ripple stays on screen and its point is not returned.
        if (vecDevices.contains(device)) {
            vecDevices.remove(device);
        }
    }

    private void initFields(AttributeSet attrs, Context context) {
        mContext = context;
        random = new Random();
        // Posting defers the work until after layout, so getWidth and getHeight report the real
        // size rather than 0.
        post(new Runnable() {
            @Override
            public void run() {
                initPoints();
            }
        });
    }

    public void initPoints() {
        Log.d(tag, "initPoints   RandomTextView width = " + width + "; height = " + height);

        int newWidth = getWidth();
        int newHeight = getHeight();
        if (width != newWidth || height != newHeight) {
            this.width = newWidth;
            this.height = newHeight;
            Log.d(tag, "RandomTextView width = " + width + "; height = " + height);
        }
        // placePoints appends to listPoint without clearing it, so a second call adds another full
        // set of points.
        placePoints();
    }

    private void placePoints() {
        // Example for 1080×1500: amplitude = 540 and maxCircleCnt = 540 / (200 + 100) + 1 = 2.
        int heightMinLength = Math.min(width, height);
        int heightMaxAmplitude = heightMinLength / 2;
        int intervalDis = 200;
        int maxCircleCnt = heightMaxAmplitude / (intervalDis + RIPPLE_SIZE / 2) + 1;
        int lastCntStartAngle = 0;
        for (int circleIdx = 1; circleIdx <= maxCircleCnt; circleIdx++) {
            // For that example, circle 1 has radius 540 − 100 = 440 and holds (int)(6.24·440/200)
            // = 13 points starting at 0°. Circle 2 has raw radius 340 and 10 points, and is then
            // adjusted below.
            int radius = heightMaxAmplitude - circleIdx * intervalDis / 2;
            // 6.24 is close to 2π, so the count is the circumference over the spacing, truncated
            // and at least 1.
            int circleContent = Math.max(1, (int) (6.24 * radius / intervalDis));
            // Each ring starts at half the previous ring's spacing, so rings are staggered. After
            // 13 points, the spacing is 360/13 = 27, giving a start of 13°.
            int startAngle = lastCntStartAngle / 2;
            // A radius of zero or less collapses the ring to a single point at the center.
            if (radius <= 0){
                circleContent = 1;
                startAngle = 0;
                radius = 0;
            }
            else if (circleIdx > 1){
                // Inner rings are pulled in by another 100 and lose one point. In the example,
                // circle 2 becomes 9 points at radius 240.
                radius = radius - intervalDis / 2;
                if (circleContent > 1){
                    circleContent--;
                }
            }
            addPointsOnCircle(circleContent, radius, startAngle);
            lastCntStartAngle = 360 / circleContent;
        }
        // Any devices queued before this call are dropped along with the old vector.
        vecDevices = new Vector<BluetoothDevice>(listPoint.size());
    }


    /**
     * @param circleContent 圆周上的点数
     * @param radius        半径
     * @param startAngle    起始角度
     */
    private void addPointsOnCircle(int circleContent, int radius, int startAngle) {
        // Integer spacing. For example, 13 points give 27°, which leaves a gap of 36° between the
        // last point and the first.
        int intervalAngle = 360 / circleContent;
        // The center is offset by half of RIPPLE_SIZE because the points become top-left margins
        // of 200×200 ripples, which puts each ripple's center on the circle around the view
        // center.
        int parentCenterX = width / 2 - 100;
        int parentCenterY = height / 2 - 100;

        double posX = 0;
        double posY = 0;
        double angleHuDu;
        for (int angleidx = 0; angleidx < circleContent; angleidx++) {
            int angle = intervalAngle * angleidx;
            angle += startAngle;
            // All four branches reduce to (cx + r·cosθ, cy + r·sinθ) with Y pointing down, for any
            // θ including angles past 360. For example, 90° gives (cx, cy + r), which is directly
            // below the center.
            if (angle <= 90) {
                angleHuDu = Math.toRadians(angle);
                posX = radius * Math.cos(angleHuDu) + parentCenterX;
                posY = parentCenterY + radius * Math.sin(angleHuDu);
            } else if (angle <= 180) {
                angleHuDu = Math.toRadians(180 - angle);

                posX = parentCenterX - radius * Math.cos(angleHuDu);
                posY = parentCenterY + radius * Math.sin(angleHuDu);
            } else if (angle <= 270) {
                angleHuDu = Math.toRadians(270 - angle);
                posX = parentCenterX - radius * Math.sin(angleHuDu);
                posY = parentCenterY - radius * Math.cos(angleHuDu);
            } else {
                angleHuDu = Math.toRadians(360 - angle);
                posX = parentCenterX + radius * Math.cos(angleHuDu);
                posY = parentCenterY - radius * Math.sin(angleHuDu);
            }
            listPoint.add(new PointD(posX, posY));
        }
    }

    private List<RippleView> getChild() {
        List<RippleView> child = new ArrayList<RippleView>();
        int childCount = getChildCount();
        if (childCount >= 1) {
            for (int i = 0; i < childCount; i++) {
                // Every child is cast to RippleView, so adding any other view type here would
                // throw ClassCastException.
                RippleView RippleView = (RippleView) getChildAt(i);
                child.add(RippleView);
            }
        }
        return child;
    }

    public void clear() {
        // Points still free are dropped from listPoint. placePoints then builds a fresh set using
        // the last measured size.
        vecDevices.clear();
        removeAllViews();
        listPoint.clear();
        placePoints();
    }

    public void update() {
        // Does nothing before the view is laid out or while nothing is queued.
        if (width <= 0 || height <= 0 || vecDevices == null || vecDevices.size() <= 0)
            return;
        List<RippleView> child = getChild();

        int entrySet = vecDevices.size();
        boolean isExist;
        int anColor = fontColor;
        LinkedList<RippleView> linkList = new LinkedList<RippleView>();

        GripDao gripDao = new GripDao(mContext);
        for (int mapEntryIdx = 0; mapEntryIdx < entrySet; mapEntryIdx++) {
            isExist = false;
            final BluetoothDevice device = vecDevices.get(mapEntryIdx);
            // The MAC address is the identity key. Each ripple stores it as its hint, and matching
            // it here keeps a device from being drawn twice.
            String text = device.getAddress();
            for (RippleView addedView : child) {
                if (text.equals(addedView.getHint())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                // Removes the chosen point so that no two ripples share it.
                PointD randomPoint = pickRandomPoint(random);

                RippleView rippleView = new RippleView(getContext());

                if(mode == 1){
                    rippleView.setMode(1);
                }else {
                    rippleView.setMode(2);
                }
                List<Grip> gripList = gripDao.get(text);
                // A device counts as bound when the DAO returns a non-empty list for its address,
                // and the first entry's name then becomes the label.
                boolean isBond = (gripList != null && !gripList.isEmpty());
                rippleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRippleOutViewClickListener != null) {
                            onRippleOutViewClickListener.onDeviceClicked(device);
                        }
                    }
                });
                if (isBond) {
                    text = gripList.get(0).getName();
                } else {
                    if(TextUtils.isEmpty(device.getName())){
                        text = device.getAddress();
                    }
                    else {
                        text = device.getName() + "\n" + device.getAddress();
                    }
                }
                String status = "";
                if(isBond){
                    String mac = UserInfoCache.getInstance().getGripsMac();
                    // A bound device whose address equals the cached MAC is marked as in use. Any
                    // other bound device is marked as paired.
                    if(device.getAddress().equals(mac)){
                        status = mContext.getResources().getString(R.string.is_using);
                    }
                    else {
                        status = mContext.getResources().getString(R.string.has_paired);
                    }
                    text += "\n" + status;

                }
                rippleView.setHint(device.getAddress());

                rippleView.setText(text);
                rippleView.setTextColor(anColor);
                rippleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);

                rippleView.setShadowLayer(1, 1, 1, shadowColor);

                rippleView.setGravity(Gravity.CENTER);

                rippleView.startRippleAnimation();

                // The tag carries the chosen point until addRipplesToLayout turns it into margins.
                rippleView.setTag(randomPoint);

                linkList.add(rippleView);
            }
        }
        addRipplesToLayout(linkList);
    }

    private void addRipplesToLayout(LinkedList<RippleView> linkList) {
        int posx, posy;
        PointD point;
        int period = linkList.size();
        // Ripples lower on screen are added later, so in this FrameLayout they draw on top of the
        // higher ones.
        sortRipplesByY(linkList, period);
        for (int rippleIdx = 0; rippleIdx < period; rippleIdx++) {
            RippleView rview = linkList.get(rippleIdx);
            point = (PointD) rview.getTag();
            // Coordinates are truncated to whole pixels and become the ripple's left and top
            // margins.
            posx = (int) point.posX;
            posy = (int) point.posY;

            LayoutParams lp = new LayoutParams(RIPPLE_SIZE, RIPPLE_SIZE);
            lp.gravity = Gravity.LEFT | Gravity.TOP;

            lp.leftMargin = posx;
            lp.topMargin = posy;
            this.addView(rview, lp);
        }
    }

    private PointD pickRandomPoint(Random random1) {
        // nextInt needs a positive bound, so this needs at least one free point.
        int pickNum = random1.nextInt(listPoint.size());
        return listPoint.remove(pickNum);
    }

    /**
     * Reorders the list into ascending posY by pairwise swaps.
     */
    private void sortRipplesByY(LinkedList<RippleView> linkList, int period) {
        for (int sortIdx = 0; sortIdx < period; sortIdx++) {
            for (int cmpIdx = sortIdx + 1; cmpIdx < period; cmpIdx++) {
                PointD cmpPoint = (PointD) linkList.get(cmpIdx).getTag();
                PointD sortPoint = (PointD) linkList.get(sortIdx).getTag();

                if (cmpPoint.posY < sortPoint.posY) {
                    RippleView tmp = linkList.get(sortIdx);
                    linkList.set(sortIdx, linkList.get(cmpIdx));
                    linkList.set(cmpIdx, tmp);
                }
            }
        }
    }

    public interface OnRippleOutViewClickListener {
        public void onDeviceClicked(BluetoothDevice device);
    }

}

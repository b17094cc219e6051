/*
 * Shows a horizontal pager of training categories, where the card nearest the centre becomes the
 * current category, plus a start button that brings up a grip connection view. Scroll and layout
 * listeners scale the cards by their distance from the centre slot. When the pager comes to rest,
 * onDeviceSelected reads the Category tagged on the centre card and stores it in the
 * WorkoutSession singleton, the counter view and the name label. Grip connection callbacks set
 * WorkoutSession.isCounting and swap the start button for the calories/time layout. The host must
 * implement ControllerCallback, and activity results for codes 10001 and 10002 are passed on to
 * the connect view.
 */
package com.obmevia.virgo.ui.fragment.gym;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.ui.activity.setting.GripsManagerActivity;
import com.obmevia.virgo.ui.view.counter.BaseCounterView;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgo.ui.widget.recycleview.LoopRecyclerViewPager;

import java.util.List;

import app.ui.adapter.BitmapUtils;
import app.ui.adapter.CenterChildFinder;
import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.BleHelper;
import app.ui.adapter.ScreenUtils;
import app.ui.adapter.WorkoutSession;

public class GymRoomControllerFragment extends Fragment {

    /**
     * Cards scale between 0.8 and 1.0: a card one full card width or more away from the centre
     * slot is shrunk by this step, and a centred card is not shrunk.
     */
    private final float scaleStep = 0.2f;
    private LoopRecyclerViewPager devicePager;
    /**
     * Ensures the first layout with at least three children runs a single full selection, so the
     * centre card is selected before the user scrolls.
     */
    private boolean scrolledToCenter;
    /**
     * Compared by ordinal with each Category id to choose the "select" image or the "bg" image for
     * a card.
     */
    private DeviceType selectedDeviceType = DeviceType.NON;
    private GripBtConnectView gripConnectView;
    private Button startButton;
    private TextView deviceNameText;
    private ControllerCallback callback;
    private Animation pushInAnimation;

    private BaseCounterView counterView;
    private CircleImageView headerImage;
    private ViewGroup caloriesTimeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("GymController", "onCreateView");
        // Loaded once and reused each time the start button shows the connect view.
        pushInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_push_in);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gym_room_controller, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host type is checked on attach, so a host without ControllerCallback fails at once;
        // the reference is dropped again in onDetach.
        if (context instanceof ControllerCallback) {
            callback = (ControllerCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ControllerCallback");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    private void setupViews(View view) {
        bindViews(view);
        // bindViews runs in both orientations, but only portrait builds the device pager, so in
        // landscape devicePager stays unset and no pager listener exists.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeView(view);
        } else {
            initPortraitView(view);
        }
    }

    private void bindViews(View view) {
        caloriesTimeLayout = (ViewGroup) view.findViewById(R.id.calories_time_ll);
        startButton = (Button) view.findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while a session is counting.
                if (WorkoutSession.getInstance().isCounting)
                    return;
                // Setting isFirstLoad makes a later onDisconnected show the connect view again and
                // retry the connection.
                WorkoutSession.getInstance().isFirstLoad = true;
                // The view is made visible before the animation starts so the animation can be
                // seen.
                showConnectView();
                gripConnectView.startAnimation(pushInAnimation);
                gripConnectView.connect();
            }
        });
        gripConnectView = (GripBtConnectView) view.findViewById(R.id.connect_bt_view);
        setupGripListeners();

        deviceNameText = (TextView) view.findViewById(R.id.device_name_txt_view);
        counterView = (BaseCounterView) view.findViewById(R.id.counter_view);
        headerImage = (CircleImageView) view.findViewById(R.id.self_header);
        // Loads the portrait only when a URL is cached; otherwise the image from the layout stays.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait()))
            Glide.with(getContext())
                    .load(UserInfoCache.getInstance().getPortrait())
                    .centerCrop()
                    .placeholder(R.drawable.default_profile)
                    .dontAnimate()
                    .into(headerImage);
    }

    private void setupGripListeners() {
        gripConnectView.setPairGripListener(new GripBtConnectView.PairGripListener() {
            @Override
            public void onPairClicked() {
                // Request code 10002 matches the branch in onActivityResult that reconnects after
                // the grip manager closes.
                getActivity().startActivityForResult(new Intent(getContext(), GripsManagerActivity.class), 10002);
            }
        });
        gripConnectView.setExitBtnNameRes(R.string.see_without_grip);
        gripConnectView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onDisconnected() {
                // The retry happens only while isFirstLoad is true; onExitClicked clears it, and
                // from then on a disconnect just resets the button.
                if (WorkoutSession.getInstance().isFirstLoad) { //第一次进页面的时候 增加动画
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_push_in);
                    gripConnectView.startAnimation(animation);
                    showConnectView();
                    Log.e("quickstart", "call connect");
                    gripConnectView.connect();
                }
                // Every disconnect ends counting and brings back the start button, whether or not
                // a retry was started.
                WorkoutSession.getInstance().isCounting = false;
                updateStartButton(WorkoutSession.getInstance().isCounting);
            }

            @Override
            public void onServicesDiscovered() {
                // A successful service discovery is taken as the start of counting: the connect
                // view hides, the calories/time layout shows, and BleHelper is told.
                WorkoutSession.getInstance().isCounting = true;
                hideConnectView();
                updateStartButton(WorkoutSession.getInstance().isCounting);
                BleHelper.onCountingStarted();
            }

            @Override
            public void onConnectFailed() {
                // On failure the connect view stays visible; only the counting flag and the button
                // are reset.
                WorkoutSession.getInstance().isCounting = false;
                updateStartButton(WorkoutSession.getInstance().isCounting);
            }

            @Override
            public void onExitClicked() {
                // Leaving the connect view by hand turns off the auto retry. The button reflects
                // the current counting state, so a running session keeps the calories/time layout.
                WorkoutSession.getInstance().isFirstLoad = false;
                hideConnectView();
                updateStartButton(WorkoutSession.getInstance().isCounting);
            }
        });
        gripConnectView.setPushupDistanceChangeListener(new GripBtConnectView.PushupDistanceChangeListener() {
            @Override
            public void onDistanceChanged() {
            }
        });
    }

    /**
     * The two views are exclusive: counting shows the calories/time layout and hides the start
     * button, and not counting does the reverse.
     */
    private void updateStartButton(boolean isCounting) {
        if (isCounting) {
            //正在计数中
            caloriesTimeLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else {
            caloriesTimeLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }
    }

    private void initLandscapeView(View view) {
        Log.e("GymController", "initLandscapeView");
    }

    private void initPortraitView(View view) {
        initDevicePager(view);
        Log.e("GymController", "initPortraitView");
    }

    private void initDevicePager(View view) {
        devicePager = (LoopRecyclerViewPager) view.findViewById(R.id.viewpager_device);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Side padding of a fifth of the screen width leaves the neighbouring cards partly
        // visible. For example, a 1080 px wide screen gives 216 px on each side.
        int padding = ScreenUtils.getScreenSize(getContext()).x / 5;
        devicePager.setPadding(padding, 0, padding, 0);
        devicePager.setTriggerOffset(0.15f);
        devicePager.setFlingFactor(0.25f);
        devicePager.setLayoutManager(linearLayoutManager);
        devicePager.setAdapter(new DeviceAdapter(getContext(), devicePager));
        devicePager.setHasFixedSize(true);
        devicePager.setLongClickable(true);
        devicePager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only when scrolling stops is the centre card fully selected; while dragging or
                // settling, the cards are just reset to their unselected look.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        onDeviceSelected(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        onDeviceSelected(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shrink children by how far they are from the centre slot
                int count = devicePager.getChildCount();
                // The width is read from child 0, so nothing is done while no child is attached.
                if (count == 0) {
                    return;
                }
                // The width of the first attached card stands for every card, which assumes all
                // cards are the same width.
                int viewWidth = devicePager.getChildAt(0).getWidth();
                // middleStart is the left edge a card has when it is exactly centred. For example,
                // a pager 1080 wide with cards 648 wide gives (1080 - 648) / 2 = 216.
                int middleStart = (devicePager.getWidth() - viewWidth) / 2;
                for (int i = 0; i < count; i++) {
                    View child = recyclerView.getChildAt(i);
                    // Left-hand branch: cards at or left of the centre slot shrink from 1.0
                    // towards 0.8 as they move left.
                    if (child.getLeft() <= middleStart) {
                        float distance = 1;
                        // Cards a full width or more left of the slot keep distance 1. With
                        // middleStart 216 and width 648, a card at left -108 gets (216 + 108) /
                        // 648 = 0.5.
                        if (child.getLeft() >= middleStart - child.getWidth()) {
                            distance = (middleStart - child.getLeft()) * 1.0f / child.getWidth();
                        }

                        // The example card at left -108 scales to 1 - 0.2 * 0.5 = 0.9, a centred
                        // card at left 216 stays at 1.0, and a card at left -432 or further left
                        // gets 0.8.
                        child.setScaleY(1.0f - scaleStep * distance);
                        child.setScaleX(1.0f - scaleStep * distance);
                    } else {
                        // Right-hand branch: cards right of the slot grow from 0.8 towards 1.0 as
                        // their left edge moves from the slot's mirror point towards middleStart.
                        float distance = 0;
                        // The mirror point is width - middleStart, which is 864 in the example; a
                        // card at 864 or further right keeps distance 0 and scale 0.8.
                        if (child.getLeft() <= recyclerView.getWidth() - middleStart) {
                            distance = (recyclerView.getWidth() - middleStart - child.getLeft()) * 1.0f / child.getWidth();

                        }

                        // A card at left 540 gets (864 - 540) / 648 = 0.5 and so 0.8 + 0.1 = 0.9,
                        // while a card at 216 would reach 1.0, matching the left-hand branch.
                        child.setScaleY(0.8f + scaleStep * distance);
                        child.setScaleX(0.8f + scaleStep * distance);
                    }
                }

            }
        });
        devicePager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After a layout, the side cards are set to the small scale without waiting for a
                // scroll event. With three or more children, children 0 and 2 are taken as the
                // side cards.
                if (devicePager.getChildCount() < 3) {
                    if (devicePager.getChildAt(1) != null) {
                        View scanListLeftView = devicePager.getChildAt(1);
                        scanListLeftView.setScaleY(0.8f);

                    }
                } else {
                    if (devicePager.getChildAt(0) != null) {
                        View scanListLeftView = devicePager.getChildAt(0);
                        scanListLeftView.setScaleY(0.8f);
                        scanListLeftView.setScaleX(0.8f);
                    }
                    if (devicePager.getChildAt(2) != null) {
                        View scanListRightView = devicePager.getChildAt(2);
                        scanListRightView.setScaleY(0.8f);
                        scanListRightView.setScaleX(0.8f);
                    }
                    // With three or more cards laid out, the first layout also runs a full
                    // selection once, so the label and counter show a category before any scroll.
                    if (!scrolledToCenter) {
                        onDeviceSelected(true);
                        scrolledToCenter = true;
                    }
                }
            }
        });
    }

    /**
     * Both paths refresh the images first, which hides every selection mask; only a full selection
     * then reveals the mask on the centre card, so one mask at most is shown.
     */
    private void onDeviceSelected(boolean justSelectInfo) {
        if (justSelectInfo) {
            refreshDeviceImages();
            // The centre card must exist and its image must carry the Category tag set by
            // DeviceAdapter; both reads below depend on that.
            View midleView = CenterChildFinder.findCenterChild(devicePager);
            ImageView viewMask = (ImageView) midleView.findViewById(R.id.device_selected);
            ImageView deviceImage = (ImageView) midleView.findViewById(R.id.device_img);
            // The chosen category is stored in WorkoutSession, which other code that uses the
            // session shares, and it is also passed to the counter view.
            WorkoutSession.getInstance().currentCategory = (Category) deviceImage.getTag();
            counterView.setCategory(WorkoutSession.getInstance().currentCategory);
            viewMask.setVisibility(View.VISIBLE);
            deviceNameText.setText(WorkoutSession.getInstance().currentCategory.getName());
        } else {
            refreshDeviceImages();
        }
    }

    /**
     * Handles only the first three attached children: each mask is hidden and each image is
     * reloaded. Cards at index 3 or above are left untouched.
     */
    private void refreshDeviceImages() {
        if (devicePager.getChildAt(0) != null) {
            View child = devicePager.getChildAt(0);
            ImageView viewMask = (ImageView) child.findViewById(R.id.device_selected);
            viewMask.setVisibility(View.INVISIBLE);
            ImageView deviceImage = (ImageView) child.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            // The image is chosen by the same rule as in DeviceAdapter and decoded at the view's
            // current size; the three blocks below differ only in the child index.
            if (category.getId() == selectedDeviceType.ordinal()) {
                deviceImage.setImageBitmap(
                        BitmapUtils.loadBitmap(
                                FilePaths.getCategorySelectPath(getContext(), category),
                                deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(
                        FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }
        if (devicePager.getChildAt(1) != null) {
            View child = devicePager.getChildAt(1);
            ImageView viewMask = (ImageView) child.findViewById(R.id.device_selected);
            viewMask.setVisibility(View.INVISIBLE);
            ImageView deviceImage = (ImageView) child.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            if (category.getId() == selectedDeviceType.ordinal()) {
                deviceImage.setImageBitmap(
                        BitmapUtils.loadBitmap(
                                FilePaths.getCategorySelectPath(getContext(), category),
                                deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(
                        FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }
        if (devicePager.getChildAt(2) != null) {
            View child = devicePager.getChildAt(2);
            ImageView viewMask = (ImageView) child.findViewById(R.id.device_selected);
            viewMask.setVisibility(View.INVISIBLE);
            ImageView deviceImage = (ImageView) child.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            if (category.getId() == selectedDeviceType.ordinal()) {
                deviceImage.setImageBitmap(
                        BitmapUtils.loadBitmap(
                                FilePaths.getCategorySelectPath(getContext(), category),
                                deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(
                        FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }

    }

    /**
     * Has no methods; it serves only as the type onAttach requires of the host.
     */
    public interface ControllerCallback {

    }


    /**
     * Items are Category rows read from CategoryDao; each bound image is tagged with its Category,
     * and the selection and refresh code reads it back from that tag.
     */
    public class DeviceAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final RecyclerView recyclerView;
        private List<Category> categories;
        private int offset = 0;


        public DeviceAdapter(Context context, RecyclerView parentView, int initOffset) {
            this.context = context;
            // The list is read once, in the constructor, so categories added later do not appear
            // until a new adapter is made.
            categories = new CategoryDao(context).getCategoryList();
            recyclerView = parentView;
        }

        public DeviceAdapter(Context context, RecyclerView parentView) {
            // The convenience constructor passes 4 as initOffset.
            this(context, parentView, 4);
        }

        public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_devices, parent, false);
            return new DeviceViewHolder(view);
        }

        public void bindDeviceViewHolder(final DeviceViewHolder holder, final int position) {
            Category category = categories.get(position);
            // The image is decoded at the ImageView's current size, read at bind time.
            if (category.getId() == selectedDeviceType.ordinal()) {
                holder.deviceImage.setImageBitmap(
                        BitmapUtils.loadBitmap(
                                FilePaths.getCategorySelectPath(context, category),
                                holder.deviceImage.getWidth(), holder.deviceImage.getHeight()));
            } else {
                holder.deviceImage.setImageBitmap(BitmapUtils.loadBitmap(
                        FilePaths.getCategoryBgPath(context, category),
                        holder.deviceImage.getWidth(), holder.deviceImage.getHeight()));
            }
            // The tag must be set on every bind, because views are recycled and the selection code
            // trusts whatever tag the centre card carries.
            holder.deviceImage.setTag(category);

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return categories != null ? categories.size() : 0;
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            public final ImageView deviceImage;


            public DeviceViewHolder(View view) {
                super(view);
                deviceImage = (ImageView) view.findViewById(R.id.device_img);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDeviceViewHolder((DeviceViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceViewHolder(parent, viewType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent intent) {
        super.onActivityResult(requestCode, resultcode, intent);
        // Code 10001 is the answer to a Bluetooth enable request. A result of 0
        // (Activity.RESULT_CANCELED) rejects it, and any other result permits it. Code 10002
        // returns from the grip manager and reconnects with the argument 3000.
        if (requestCode == 10001) {
            if (gripConnectView != null) {
                if (resultcode == 0) {
                    gripConnectView.rejectOpenBt();
                } else {
                    gripConnectView.permitOpenBt();
                }
            }
        } else if (requestCode == 10002) {
            //手环管理页面退出需要重新连接
            gripConnectView.connect(3000);

        }
    }

    /**
     * GONE and VISIBLE are used rather than INVISIBLE, so the connect view takes up layout space
     * only while shown.
     */
    protected void showConnectView() {
        gripConnectView.setVisibility(View.VISIBLE);
    }

    protected void hideConnectView() {
        gripConnectView.setVisibility(View.GONE);
    }
}

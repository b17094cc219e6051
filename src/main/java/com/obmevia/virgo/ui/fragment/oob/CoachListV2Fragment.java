/*
 * Shows a list of coaches for the user to pick, either as one step of the onboarding flow or, when
 * the "change_coach" argument is true, as a screen for changing the current coach. onCreateView
 * builds a CoachPresenter that loads the list into a KolSelectAdapter through onGetKolList, and a
 * KolPresenterImpl that is handed the chosen KolInfo. The footer action button calls goNext in
 * onboarding mode or onConfirmCoach in change mode; both read the adapter's selection into
 * selectedKol before calling the presenter. When onSelectTab is called, it stores a local welcome
 * message from the chosen coach. It then either passes the selection to nextCallback or posts it
 * on the EventBus and closes the activity.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.CoachPresenter;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.KolListView;
import app.ui.adapter.KolPresenter;
import app.ui.adapter.KolPresenterImpl;
import app.ui.adapter.KolSelectAdapter;
import app.ui.adapter.KolTabView;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import app.ui.adapter.NetworkProgressDialog;

public class CoachListV2Fragment extends OobBaseCoachFragment implements KolTabView, KolListView {

    private RecyclerView coachListView;
    private TextView welcomeUserView;
    private CoachPresenter coachPresenter;
    private KolPresenter kolPresenter;
    private KolSelectAdapter coachAdapter;

    /**
     * Coach to preselect once the list arrives, read from the "kol_id" argument; it is -1 when the
     * argument is absent.
     */
    private int kolId;
    /**
     * Page size sent with the first load request in onCreateView.
     */
    private final int pageSize = 50;

    private NetworkProgressDialog loadingDialog;


    /**
     * True when the screen is opened to change an existing coach. It hides the welcome line,
     * labels the button with the OK text, and makes onSelectTab post the selection and finish
     * instead of calling nextCallback.
     */
    private boolean changeCoach;

    /**
     * Filled from the adapter by goNext or onConfirmCoach; onSelectTab writes the welcome message
     * only when this is non-null.
     */
    private KolInfo selectedKol = null;

    public CoachListV2Fragment() {
    }

    @Override
    public void onKolQuit() {

    }

    @Override
    public void onJoinRefused() {

    }

    @Override
    public void goNext() {
        // Unlike the base goNext, this does not call nextCallback directly but hands the selection
        // to the presenter. With nothing selected, the tap does nothing.
        selectedKol = coachAdapter.getSelectedKol();
        if (selectedKol != null) {
            kolPresenter.selectKol(selectedKol);
        }
    }

    @Override
    public void goSkip() {
        // Unlike the base goSkip, this dismisses without notifying a StepHost activity.
        if (skipCallback != null) {
            skipCallback.dismiss();
        }
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CoachListV2Fragment.
     */
    public static CoachListV2Fragment newInstance() {
        CoachListV2Fragment fragment = new CoachListV2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty bundle because newInstance sets no arguments; the fragment then
        // reads changeCoach as false and kolId as -1.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        changeCoach = args.getBoolean("change_coach");

        kolId = args.getInt("kol_id", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coach_list, container, false);

        // Presenters and the adapter are built here rather than in onCreate, and before initViews,
        // because initRecyclerView attaches coachAdapter to the list.
        coachPresenter = new CoachPresenter(getContext(), this);
        kolPresenter = new KolPresenterImpl(getContext(), this);
        coachAdapter = new KolSelectAdapter(getContext());

        initViews(view);
        // The first load starts only after the list has its adapter, so onGetKolList can fill a
        // list that is already on screen.
        coachPresenter.loadCoachList(true, pageSize);

        return view;
    }

    private void initViews(View view) {
        welcomeUserView = (TextView) view.findViewById(R.id.wel_user);
        coachListView = (RecyclerView) view.findViewById(R.id.coach_list);
        welcomeUserView.setVisibility(changeCoach ? View.GONE : View.VISIBLE);


        // In onboarding mode the label is the "next" text plus an optional step suffix; in change
        // mode it is just the OK text.
        StringBuilder strBuilder = new StringBuilder();
        if (changeCoach == false) {
            strBuilder.append(getActivity().getString(R.string.next_str));
            // When the host exposes step counts, the label gets a suffix in count/index order, as
            // the other steps: a count of 3 and index 5 appends " (3/5)".
            if (getActivity() instanceof OobBaseFragment.StepHost) {
                strBuilder.append(" ").append("(").
                        append(((OobBaseFragment.StepHost) getActivity()).getStepCount())
                        .append("/").append(((OobBaseFragment.StepHost) getActivity()).getStepIndex())
                        .append(")");
            }
        }else {
            strBuilder.append(getActivity().getString(R.string.ok));
        }
        setActionButtonText(strBuilder.toString(), R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeCoach == false) {
                    goNext();
                }else {
                    onConfirmCoach();
                }
            }
        });

        initRecyclerView();
    }

    private void onConfirmCoach() {
        selectedKol = coachAdapter.getSelectedKol();
        if (selectedKol != null) {
            // If the chosen coach matches the coach id held in UserInfoCache, the activity closes
            // without a presenter call, since nothing changes.
            if (selectedKol.getKolId() ==  UserInfoCache.getInstance().getKolId()) { //选中当前教练
                getActivity().finish();
            }else {
                kolPresenter.selectKol(selectedKol);
            }
        }
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        coachListView.setLayoutManager(linearLayoutManager);
        // The list starts out marked as having more items; onEmptyKolList clears the flag.
        coachAdapter.setHasMore(true);
        coachAdapter.setHeaderVisible(false);

        coachListView.setAdapter(coachAdapter);

        // The scroll listener forwards its load-more trigger to this fragment's own onLoadMore.
        coachListView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                CoachListV2Fragment.this.onLoadMore();
            }
        });
    }

    private void onLoadMore() {
    }



    @Override
    public void onGetKolList(List<KolInfo> kolInfos) {
        coachAdapter.setKolList(kolInfos);
        coachAdapter.notifyDataSetChanged();
        // Preselection runs after setKolList so that kolId is looked up in the newly delivered
        // list.
        coachAdapter.selectByKolId(kolId);
    }

    @Override
    public void onEmptyKolList() {
        coachAdapter.setHasMore(false);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily, and only while the fragment still has a context.
        // hideProgressDialog drops the reference, so the next show builds a fresh dialog.
        if (loadingDialog == null) {
            if (getContext() != null) {
                loadingDialog = NetworkProgressDialog.create(getContext());
            }
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(RequestCode reqCode, ErrCode errcode, Object... data) {

    }

    @Override
    public void onSelectTab(int position) {
        if(selectedKol != null) {
            // The welcome text is formatted with the user's name. It is then built as a P2P text
            // message whose session and sender are both the coach owner's account, marked
            // successful, and stored through saveMessageToLocal rather than sent.
            String welcomeMsg = String.format(getResources().
                    getString(R.string.be_your_coach_welcome_msg), UserInfoCache.getInstance().getUserName());
            MsgService msgService = NIMClient.getService(MsgService.class);

            IMMessage msgCustom = MessageBuilder.createTextMessage(""+selectedKol.getOwner(), SessionTypeEnum.P2P, welcomeMsg);
            msgCustom.setStatus(MsgStatusEnum.success);
            msgCustom.setFromAccount(""+selectedKol.getOwner());
            msgService.saveMessageToLocal(msgCustom, true);
        }

        // Onboarding mode advances only if a nextCallback is set; in that case it also tells a
        // StepHost activity, then passes the adapter's current selection.
        if (changeCoach == false) {
            if (nextCallback != null) {
                if (getActivity() instanceof OobBaseFragment.StepHost) { //派发改变步骤回调
                    ((OobBaseFragment.StepHost) getActivity()).onNextRequested();
                }
                KolInfo selectedKolInfo = coachAdapter.getSelectedKol();
                nextCallback.onResult(selectedKolInfo);
            }
        }else {
            //更换教练
            EventBus.getDefault().post(coachAdapter.getSelectedKol());
            // The selected KolInfo was posted on the default EventBus just above, so listeners get
            // it before the activity closes.
            getActivity().finish();

        }

    }
}

/*
 * Shows one PK activity passed in from PKMainActivity and lets the user join it, quit it, or start
 * a random match for it. onCreate reads the parcelled activity and two optional extras, wires the
 * buttons, and calls refreshViews, which picks which of the join, quit, start and joined widgets
 * show from the activity id, the start_pk flag and the joined flag. joinActivity and quitActivity
 * each send a Volley request behind a lazily built progress dialog and, on an OK error code,
 * toggle the same widgets directly instead of calling refreshViews again. System back, the up
 * arrow and the request view's back button all route through navigateToMain instead of finishing.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.JoinQuitRandomPKResponse;
import com.obmevia.virgo.net.pk.JoinRandomPkRequest;
import com.obmevia.virgo.net.pk.QuitRandomPkRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.JoinedView;
import com.obmevia.virgo.ui.widget.RandomPkRequestView;

import java.io.Serializable;

import app.ui.adapter.MarkdownSpanner;
import app.ui.adapter.MaterialDialogManager;
import com.android.volley.Response;

public class PKActDetailActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private static String logTag = PKActDetailActivity.class.getSimpleName();

    //bundle args
    private PkActivityInfo activityInfo;
    /**
     * Whether the screen was opened to start a random match, from the start_pk extra and false
     * when absent. In this mode the quit button stays hidden and a successful join goes straight
     * into requesting a match.
     */
    private boolean startPk;
    /**
     * Bean balance from the bean_count extra; -1 means the extra was absent and makes refreshViews
     * hide the bean row.
     */
    private int beanCount;

    private Context context;


    //ui
    private JoinedView joinedView;
    private TextView toolbarTitle;
    private View pkRecordParent;
    private View beanParent;
    private View attendTip;

    private TextView beanNumView;
    private TextView activityTitle;
    private TextView playerCount;
    private TextView descriptionView;
    private Button attendBtn;
    private Button quitBtn;
    private Button startPlayBtn;

    private RandomPkRequestView requestView;


    /**
     * Built on the first join attempt and reused for later ones, including retries started from
     * its own positive button.
     */
    private MaterialDialogManager joinDialog;
    private MaterialDialogManager quitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.pk_act_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        Intent intent = getIntent();
        // May be null when the extra is absent; refreshViews, joinActivity and quitActivity check
        // for null and then do nothing.
        activityInfo = (PkActivityInfo) intent.getParcelableExtra("pk_act");
        Serializable serializable = intent.getSerializableExtra("start_pk");
        // The extras are read as Serializable so that absence can be told apart: a missing
        // start_pk gives false and a missing bean_count gives -1. A value of another type would
        // fail the cast.
        startPk = serializable == null ? false : (Boolean) serializable;

        serializable = intent.getSerializableExtra("bean_count");
        beanCount = serializable == null ? -1 : (int) serializable;


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_pk_act_detail);
        toolbarTitle.setTextSize(18);

        beanParent = findViewById(R.id.bean_parent);
        beanNumView = (TextView) findViewById(R.id.bean_num);
        pkRecordParent = findViewById(R.id.pk_record_parent);
        // The PK record area is always hidden on this screen.
        pkRecordParent.setVisibility(View.GONE);

        joinedView = (JoinedView) findViewById(R.id.joined_view);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        playerCount = (TextView) findViewById(R.id.player_count);
        descriptionView = (TextView) findViewById(R.id.description);
        attendBtn = (Button) findViewById(R.id.attend_btn);
        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinActivity();
            }
        });

        attendTip = findViewById(R.id.attend_tip);

        requestView = (RandomPkRequestView) findViewById(R.id.request_view);
        // The request view's back button leaves for the main PK screen, not just closing the
        // overlay.
        requestView.setOnBtnClickListener(new RandomPkRequestView.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                navigateToMain();
            }
        });

        quitBtn = (Button) findViewById(R.id.quit_btn);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitActivity();
            }
        });


        startPlayBtn = (Button) findViewById(R.id.start_play_btn);
        startPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a random-match request for this activity in the overlay request view.
                requestView.startRequesting(activityInfo);
            }
        });

        // Runs last so that every view used by refreshViews has already been found.
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // Back does not pop this activity directly; navigateToMain brings PKMainActivity forward,
        // which also closes this screen.
        navigateToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToMain();
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        // The up arrow arrives as android.R.id.home; after navigating, super still runs and its
        // return value is passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToMain();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing PKMainActivity in the task is reused: activities
     * above it, this one included, are finished and it receives onNewIntent, which reloads its PK
     * records. If none exists, a new one is started.
     */
    private void navigateToMain() {
        Intent intent = new Intent(PKActDetailActivity.this, PKMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Fills the bean row, title, player-count line and description, then picks the action widgets
     * in three cases. Activity id 1: joined marker and start button shown, join, quit and tip
     * hidden, whatever the joined flag. start_pk mode: quit hidden; joined shows start and the
     * marker, not joined shows the tip and join. Otherwise: tip and start hidden; joined shows
     * quit and the marker, not joined shows join. Example: start_pk true, joined 0, id 3 gives the
     * tip and join button only.
     */
    private void refreshViews() {
        if (activityInfo != null) {
            if (beanCount == -1) {
                beanParent.setVisibility(View.GONE);
            } else {
                beanParent.setVisibility(View.VISIBLE);
                beanNumView.setText(String.valueOf(beanCount));
            }

            activityTitle.setText(activityInfo.getName());
            StringBuilder builder = new StringBuilder();
            // With user_nums 12 the text is an opening parenthesis, 12, the two localized strings,
            // then a closing parenthesis.
            builder.append("(").append(activityInfo.getUser_nums()).append(getString(R.string.person))
                    .append(getString(R.string.playing)).append(")");
            playerCount.setText(builder.toString());

            // The description is treated as Markdown and rendered into styled spans.
            SpannableStringBuilder spannableStringBuilder = MarkdownSpanner.renderMarkdown(this,
                    activityInfo.getDescription());
            descriptionView.setText(spannableStringBuilder);

            if (activityInfo.getActivity_id() == 1) {
                attendTip.setVisibility(View.GONE);
                attendBtn.setVisibility(View.GONE);
                quitBtn.setVisibility(View.GONE);
                joinedView.setVisibility(View.VISIBLE);
                startPlayBtn.setVisibility(View.VISIBLE);
            } else if (startPk) {
                quitBtn.setVisibility(View.GONE);

                if (activityInfo.getJoined() == 1) {
                    attendBtn.setVisibility(View.GONE);
                    startPlayBtn.setVisibility(View.VISIBLE);
                    joinedView.setVisibility(View.VISIBLE);
                } else {
                    attendTip.setVisibility(View.VISIBLE);
                    attendBtn.setVisibility(View.VISIBLE);
                    startPlayBtn.setVisibility(View.GONE);
                    joinedView.setVisibility(View.GONE);
                }
            } else {
                attendTip.setVisibility(View.GONE);
                startPlayBtn.setVisibility(View.GONE);
                if (activityInfo.getJoined() == 1) {
                    attendBtn.setVisibility(View.GONE);
                    quitBtn.setVisibility(View.VISIBLE);
                    joinedView.setVisibility(View.VISIBLE);
                } else {
                    attendBtn.setVisibility(View.VISIBLE);
                    quitBtn.setVisibility(View.GONE);
                    joinedView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then queues a join request for the activity id on the shared
     * Volley queue; the result is handled in the listeners below.
     */
    private void joinActivity() {
        if (activityInfo != null) {
            if (joinDialog == null) {
                joinDialog = new MaterialDialogManager.Builder(this)
                        .setProgressText(getString(R.string.requesting))
                        .setFailureText(getString(R.string.attended_failure))
                        .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Retrying from the dialog's positive button calls back into this
                                // method, which reuses the same dialog.
                                joinActivity();
                            }
                        })
                        .build();
            }
            joinDialog.showProgress();

            int actId = activityInfo.getActivity_id();
            JoinRandomPkRequest request = new JoinRandomPkRequest(actId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The raw Listener hands over an Object, which is cast to the response
                            // type this request is expected to deliver.
                            handleJoinResponse((JoinQuitRandomPKResponse) response);
                        }

                        public void handleJoinResponse(JoinQuitRandomPKResponse rc) {
                            Log.e(logTag, "-------join rc:" + rc.toString());
                            // Any code other than OK counts as failure: the dialog switches to its
                            // result state and the widgets stay as they were.
                            if (rc.getErrCode() != ErrCode.OK.Code()) {
                                joinDialog.showResult();
                            } else {
                                joinDialog.dismissAll();
                                joinedView.setVisibility(View.VISIBLE);
                                attendBtn.setVisibility(View.GONE);
                                // In start_pk mode a successful join goes straight on to
                                // requesting a match; otherwise the quit button becomes available
                                // instead.
                                if (startPk) {
                                    quitBtn.setVisibility(View.GONE);
                                    startPlayBtn.setVisibility(View.VISIBLE);
                                    requestView.startRequesting(activityInfo);
                                } else {
                                    quitBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley-level failures get the same failure state as a non-OK error
                            // code.
                            joinDialog.showResult();
                        }
                    });

            VolleyRequestManager.addRequest(request);
        }
    }

    /**
     * Mirrors joinActivity with a quit request and its own lazily built dialog, whose positive
     * button retries the quit.
     */
    private void quitActivity() {
        if (activityInfo != null) {
            if (quitDialog == null) {
                quitDialog = new MaterialDialogManager.Builder(this)
                        .setProgressText(getString(R.string.requesting))
                        .setFailureText(getString(R.string.attended_failure))
                        .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                quitActivity();
                            }
                        })
                        .build();
            }
            quitDialog.showProgress();

            int actId = activityInfo.getActivity_id();
            QuitRandomPkRequest request = new QuitRandomPkRequest(actId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleQuitResponse((JoinQuitRandomPKResponse) response);
                        }

                        // On an OK error code, restores the not-joined layout, so the join button
                        // shows again and the joined marker hides.
                        public void handleQuitResponse(JoinQuitRandomPKResponse rc) {
                            if (rc.getErrCode() != ErrCode.OK.Code()) {
                                quitDialog.showResult();
                                return;
                            }
                            attendBtn.setVisibility(View.VISIBLE);
                            quitBtn.setVisibility(View.GONE);
                            joinedView.setVisibility(View.GONE);
                            // In start_pk mode the start button is disabled instead of hidden;
                            // nothing in this class enables it again.
                            if (startPk) {
                                startPlayBtn.setEnabled(false);
                            }
                            // The dialog closes only after the widgets have been switched back.
                            quitDialog.dismissAll();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            quitDialog.showResult();
                        }
                    });

            VolleyRequestManager.addRequest(request);
        }
    }
}

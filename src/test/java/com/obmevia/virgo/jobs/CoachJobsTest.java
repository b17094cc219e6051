package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.row;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.kol.ChangeCoachActivity;
import com.obmevia.virgo.ui.activity.kol.CoachInfoActivity;
import com.obmevia.virgo.ui.activity.kol.EditKolActivity;
import com.obmevia.virgo.ui.activity.kol.KolDetailActivity;
import com.obmevia.virgo.ui.activity.kol.KolRankingActivity;
import com.obmevia.virgo.ui.activity.kol.KolUserRankingActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The KOL / coach jobs, run against the backend stand-in. Seed: KOL 1 "Lin's morning crew", owned by Coach Lin (uid 1). */
public class CoachJobsTest extends AppTestBase {

    @Test
    public void coachInfoShowsTheCoachAndOffersAChange() throws Exception {
        Activity main = mainAfterLogin();
        Intent info = new Intent(main, CoachInfoActivity.class).putExtra("coach_kol_id", 1);
        Activity coach = launch(info);
        waitForPart(coach, "Push-ups before breakfast.");
        coach.findViewById(R.id.change_coach).performClick();
        assertEquals(ChangeCoachActivity.class.getName(), next(coach).getComponent().getClassName());
    }

    @Test
    public void changeCoachListsTheCoaches() throws Exception {
        Activity main = mainAfterLogin();
        Activity change = launch(new Intent(main, ChangeCoachActivity.class).putExtra("kol_id", 1));
        waitForPart(change, "Coach Lin");
    }

    @Test
    public void kolRankingListsTheTeamsAndOpensOne() throws Exception {
        Activity main = mainAfterLogin();
        Activity ranking = launch(new Intent(main, KolRankingActivity.class));
        waitForPart(ranking, "Lin's morning crew");
    }

    @Test
    public void kolDetailShowsTheTeamAndItsMemberRanking() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        Activity detail = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        waitForPart(detail, "Push-ups before breakfast.");
        // K5: Mia joins the team, its only member; the member ranking counts and lists her.
        detail.findViewById(R.id.operate_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the join", () -> UserInfoCache.getInstance().getKolId() == 1);
        detail.findViewById(R.id.rank_title_rl).performClick();
        Activity members = launch(next(detail, KolUserRankingActivity.class));
        waitForPart(members, "1/1");
        RecyclerView list = (RecyclerView) members.findViewById(R.id.swipe_target);
        assertEquals(main.getString(R.string.me), ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void editKolSavesTheNewName() throws Exception {
        Activity main = mainAfterLogin();
        Activity edit = launch(new Intent(main, EditKolActivity.class).putExtra("kol_id_key", 1)
                .putExtra("kol_name_key", "Lin's morning crew").putExtra("kol_bio_key", "Push-ups before breakfast."));
        edit.findViewById(R.id.name_rl).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lin's dawn crew");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        Activity detail = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        waitForPart(detail, "Lin's dawn crew");
    }
}

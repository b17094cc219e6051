/*
 * Runs the KOL and coach jobs: coach info, changing coach, the KOL ranking and detail pages,
 * joining a team, the member ranking, and renaming a team. Each test logs in as a seeded user and
 * launches the KOL screens directly with their id extras, then polls views until the backend's
 * answers show. One test holds a backend path open with a CompletableFuture in VirgoBackend.HELD,
 * to fix the order in which two answers arrive.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.row;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.backend.VirgoBackend;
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

import java.util.concurrent.CompletableFuture;

/**
 * The KOL / coach jobs, run against the backend stand-in. Seed: KOL 1 "Lin's morning crew", owned by Coach Lin (uid 1),
 * with Mia and Leo in it; KOL 2 "Ana's rope club", owned by Coach Ana (uid 4).
 */
public class CoachJobsTest extends AppTestBase {

    @Test
    public void coachInfoShowsTheCoachAndOffersAChange() throws Exception {
        Activity main = mainAfterLogin();
        // This screen takes "coach_kol_id", while the other KOL screens take "kol_id" or
        // "kol_id_key"; each screen reads its own key.
        Intent info = new Intent(main, CoachInfoActivity.class).putExtra("coach_kol_id", 1);
        Activity coach = launch(info);
        waitForPart(coach, "Push-ups before breakfast.");
        coach.findViewById(R.id.change_coach).performClick();
        assertEquals(ChangeCoachActivity.class.getName(), next(coach).getComponent().getClassName());
    }

    /** Leo, in Coach Lin's team, changes to Coach Ana (KOL 2, uid 4): her team ranks him. */
    @Test
    public void changeCoachMovesTheUserToTheChosenCoach() throws Exception {
        Activity main = mainAfterLogin("13800000003", "leo12345");
        Activity change = launch(new Intent(main, ChangeCoachActivity.class).putExtra("kol_id", 1));
        RecyclerView coaches = change.findViewById(R.id.coach_list);
        // Two coaches are expected. The row at index 1 should be the other team's coach, which the
        // name check below confirms before the click.
        waitFor("the coaches", () -> coaches.getAdapter().getItemCount() == 2);
        View ana = JobScreens.row(coaches, 1);
        assertEquals("Coach Ana", ((TextView) ana.findViewById(R.id.kol_name)).getText().toString());
        ana.performClick();
        change.findViewById(R.id.confirm_btn).performClick();
        // The test waits for the screen to finish as the sign that the change went through, before
        // opening team 2's ranking.
        waitFor("the change", change::isFinishing);
        Activity members = launch(new Intent(main, KolUserRankingActivity.class).putExtra("kol_id_key", 2));
        // A rank of "1/1" means the user is now the only member of team 2.
        waitForPart(members, main.getString(R.string.your_rank) + "1/1"); // Leo, its one member
    }

    /** Mia opens her team from the ranking: the page's answer on her own team comes after the team's, and no "Join" shows. */
    @Test
    public void kolRankingListsTheTeamsAndOpensOne() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        Activity ranking = launch(new Intent(main, KolRankingActivity.class));
        waitForPart(ranking, "Lin's morning crew");
        CompletableFuture<Void> userInfo = new CompletableFuture<>();
        // While it is in HELD, the backend keeps the myFaction answer back until this future
        // completes.
        VirgoBackend.HELD.put("/fitness/kols/myFaction", userInfo);
        try {
            // The row click and the detail load happen while that answer is held, so the detail
            // page first shows the team without knowing the user is a member.
            row((RecyclerView) ranking.findViewById(R.id.swipe_target), 0).performClick();
            Activity team = launch(next(ranking, KolDetailActivity.class));
            waitForPart(team, "Push-ups before breakfast.");
            // Completing the future releases the membership answer, so it arrives after the
            // team's.
            userInfo.complete(null);
            View operate = team.findViewById(R.id.operate_btn);
            // For a member the button ends INVISIBLE, so no "Join" is shown.
            waitFor("the button as a member's", () -> operate.getVisibility() == View.INVISIBLE);
        } finally {
            userInfo.complete(null);
        }
    }

    /** Coach Ana, who runs another team, sees "Join" on Lin's team page and joins it. */
    @Test
    public void aUserOfAnotherTeamJoinsFromTheTeamPage() throws Exception {
        Activity main = mainAfterLogin("13800000004", "coach456");
        Activity team = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        // waitForText returns the view that shows the text, so the "Join" button is clicked as
        // soon as it appears.
        waitForText(team, main.getString(R.string.join)).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View operate = team.findViewById(R.id.operate_btn);
        // The button turns GONE once the join is done, which is what the test waits for.
        waitFor("the join", () -> operate.getVisibility() == View.GONE);
    }

    @Test
    public void kolDetailShowsTheTeamAndItsMemberRanking() throws Exception {
        Activity main = mainAfterLogin("13800000002", "mia12345");
        Activity detail = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        waitForPart(detail, "Push-ups before breakfast.");
        // Mia is in the team, and first in its member ranking, which lists every member.
        Activity members = launch(new Intent(main, KolUserRankingActivity.class).putExtra("kol_id_key", 1));
        // The rank text is the your_rank string followed by "1/" and the member count.
        TextView rank = waitForPart(members, main.getString(R.string.your_rank) + "1/");
        // The regex strips everything up to the last slash, so a text ending in "1/3" gives 3.
        int count = Integer.parseInt(rank.getText().toString().replaceAll(".*/", ""));
        RecyclerView list = (RecyclerView) members.findViewById(R.id.swipe_target);
        assertEquals(main.getString(R.string.me), ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
        // Row count - 1 is the last member, so the list must hold as many rows as the rank's
        // total.
        assertNotNull(row(list, count - 1).findViewById(R.id.user_name));
    }

    @Test
    public void editKolSavesTheNewName() throws Exception {
        Activity main = mainAfterLogin();
        Activity edit = launch(new Intent(main, EditKolActivity.class).putExtra("kol_id_key", 1)
                .putExtra("kol_name_key", "Lin's morning crew").putExtra("kol_bio_key", "Push-ups before breakfast."));
        // The name row opens an input dialog, and idling lets it show before it is fetched as the
        // latest dialog.
        edit.findViewById(R.id.name_rl).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lin's dawn crew");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The settings menu item is what saves the edited name.
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        // Waiting for the save toast puts the update's answer before the detail's own request, so
        // the detail reads the new name.
        JobScreens.waitForToast(R.string.save_success); // the update's answer, before the detail asks
        Activity detail = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        waitForPart(detail, "Lin's dawn crew");
    }
}

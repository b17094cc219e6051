/*
 * Shows the result of one offline challenge and lets the player enter it into the local ranking.
 * The score comes from the "count" intent extra, its position comes from OfflineRankDao.getRank,
 * and the name and a cropped portrait are set by tapping their views. Done stores a new
 * OfflineRank with name, portrait path and score only when both name and portrait are present,
 * then closes this screen and opens HKOfflineRankingActivity. Name, portrait path and score
 * survive recreation, and the back key only acts on a long press.
 */
package com.obmevia.virgo.ui.activity.offline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.OfflineRank;
import com.obmevia.virgo.model.db.rank.OfflineRankDao;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.io.IOException;

import com.yalantis.ucrop.UCrop;

public class HKOfflineResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private CircleImageView portraitView;
    private TextView countView;
    private TextView rankView;
    private View doneButton;

    private int score;
    private String portraitPath;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hkoffline_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first launch takes only the score; name and portrait exist only after recreation, read
        // from the saved bundle with empty strings as defaults.
        if (savedInstanceState == null) {
            score = getIntent().getIntExtra("count", 0);
        } else {
            score = savedInstanceState.getInt("count", 0);
            // A restored empty portrait path still counts as missing when Done is pressed.
            name = savedInstanceState.getString("name", "");
            portraitPath = savedInstanceState.getString("portrait", "");
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("count", score);
        // The name is read from the view rather than the field because the change-name dialog only
        // updates the view.
        outState.putString("name", nameView.getText().toString());
        outState.putString("portrait", portraitPath);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.name);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNameDialog();
            }
        });

        portraitView = (CircleImageView) findViewById(R.id.portrait);
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        countView = (TextView) findViewById(R.id.count);
        rankView = (TextView) findViewById(R.id.rank);
        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);

        // Concatenating with "" turns the int into text; passing the int straight to setText would
        // be taken as a string resource id.
        countView.setText("" + score);

        nameView.setText(name);

        // getRank runs before this result is stored with dao.add, so the stored entries it sees do
        // not include this score.
        OfflineRankDao offlineRankDao = new OfflineRankDao(this);
        int rank = offlineRankDao.getRank(score);
        rankView.setText("" + rank);

    }

    public void showChangeNameDialog() {
        String initName = nameView.getText().toString();
        new MaterialDialog.Builder(this)
                .title(R.string.change_name)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(2, 16)
                .positiveText(R.string.save)
                .input(initName, initName, false, new MaterialDialog.InputCallback() {

                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The check uses the trimmed text; e.g. "  a " has four characters but
                        // trims to "a", length 1, so instead of saving, the positive button is
                        // disabled and the name stays as it was.
                        if (input.toString().trim().length() >= 2) {
                            nameView.setText(input.toString().trim());
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        }
                    }

                }).show();
    }

    @Override
    protected void onCropResult(Intent result) {
        // A null Uri, or an IOException while decoding, leaves both the shown portrait and the
        // stored path as they were.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                portraitView.setImageBitmap(bitmap);
                // Only the path is kept for saving; the bitmap is just shown.
                portraitPath = resultUri.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == doneButton.getId()) {
            // The checks run name first, so with both missing only the nickname toast appears.
            if(nameView.getText() == null || nameView.getText().toString().isEmpty()){
                Toast.makeText(getApplicationContext(), R.string.input_nickname, Toast.LENGTH_SHORT).show();
                return;
            }

            if(portraitPath == null || portraitPath.isEmpty()){
                Toast.makeText(getApplicationContext(), R.string.please_set_your_avatar, Toast.LENGTH_SHORT).show();
                return;
            }


            OfflineRankDao dao = new OfflineRankDao(this);
            OfflineRank rank = new OfflineRank(nameView.getText().toString(), portraitPath, score);
            // The entry is stored before leaving so the ranking screen finds it when it reads the
            // DAO.
            dao.add(rank);

            returnToRanking();
        }
    }

    private void returnToRanking(){
        // finish takes this screen off the stack, so going back from the ranking does not return
        // to this result.
        finish();
        Intent intent = new Intent(this, HKOfflineRankingActivity.class);
        startActivity(intent);
    }

    // Back only leaves on a long press; a short press is swallowed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // The long-press flag is set on repeated key-down events, so holding back calls
                // returnToRanking without storing the result.
                if (event.isLongPress()) {
                    returnToRanking();
                    handled = true;
                }

                break;
            default:
                // Keys other than back go through normal dispatch.
                handled = super.dispatchKeyEvent(event);
                break;
        }

        return handled;
    }
}

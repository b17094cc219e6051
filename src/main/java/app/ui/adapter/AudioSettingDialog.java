/*
 * Bottom-sheet dialog with three volume rows (count, guide, music) and music play/pause buttons.
 * Volumes are kept in AppPreferences as floats from 0 to 1 and shown on seek bars from 0 to 100.
 * setControllers supplies the player controls and calls refreshProgress, which copies the stored
 * volumes onto the bars. Each bar's change listener writes the volume back to the preferences and
 * pushes it to the matching controls. The up/down buttons change a bar by 5 and reach the players
 * through that listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.NoTextSeekbar;

public class AudioSettingDialog extends BottomDialog{

    private ImageView countVolUp;
    private ImageView countVolDown;
    private NoTextSeekbar countVolSeekBar;
    private ImageView guideVolUp;
    private ImageView guideVolDown;
    private NoTextSeekbar guideVolSeekBar;
    private ImageView musicVolUp;
    private ImageView musicVolDown;
    private NoTextSeekbar musicVolSeekBar;
    private ImageView musicForward;
    private ImageView musicRewind;
    private TextView musicName;
    private PlayerControl musicController;
    private PlayerControl guideListenerOne;
    private PlayerControl guideListenerTwo;
    private PlayerControl countListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.audio_setting_layout;
    }

    public AudioSettingDialog(Context context) {
        super(context);
        // Each row is the same included layout, so the ids vol_up, vol_down and vol_seek_bar
        // repeat; lookups are scoped to each row's root to get the right views.
        View countVolRoot = findViewById(R.id.count_vol_seekbar);
        countVolUp = (ImageView) countVolRoot.findViewById(R.id.vol_up);
        countVolDown = (ImageView) countVolRoot.findViewById(R.id.vol_down);
        countVolSeekBar = (NoTextSeekbar) countVolRoot.findViewById(R.id.vol_seek_bar);
        View guideVolRoot = findViewById(R.id.guide_vol_seekbar);
        guideVolUp = (ImageView) guideVolRoot.findViewById(R.id.vol_up);
        guideVolDown = (ImageView) guideVolRoot.findViewById(R.id.vol_down);
        guideVolSeekBar = (NoTextSeekbar) guideVolRoot.findViewById(R.id.vol_seek_bar);
        View musicVolRoot = findViewById(R.id.music_vol_seekbar);
        musicVolUp = (ImageView) musicVolRoot.findViewById(R.id.vol_up);
        musicVolDown = (ImageView) musicVolRoot.findViewById(R.id.vol_down);
        musicVolSeekBar = (NoTextSeekbar) musicVolRoot.findViewById(R.id.vol_seek_bar);
        musicForward = (ImageView) findViewById(R.id.music_forward);
        musicRewind = (ImageView) findViewById(R.id.music_rewind);
        musicName = (TextView) findViewById(R.id.music_name);
        // Listeners are bound only after every view above has been found, because they capture
        // these fields.
        bindListeners();
    }

    /**
     * Any argument may be null; rows whose control is null are not refreshed, and their bar
     * changes only update preferences.
     */
    public void setControllers(PlayerControl countListener, PlayerControl guideListenerOne, PlayerControl guideListenerTwo, PlayerControl musicControllerListener) {
        this.countListener = countListener;
        this.guideListenerOne = guideListenerOne;
        this.guideListenerTwo = guideListenerTwo;
        musicController = musicControllerListener;
        refreshProgress();
    }

    public void refreshProgress() {
        if (countListener != null){
            // The stored 0–1 volume is scaled to the bar's 0–100 and truncated, e.g. 0.375 gives
            // 37.
            int progress = (int) (AppPreferences.getInstance().getCountVolume() * 100);
            // If the value changes, setProgress fires onProgressChanged, which writes the volume
            // back and applies it to the count control.
            countVolSeekBar.setProgress(progress);
        }
        // One guide bar serves both guide controls, so it is refreshed when either one is set.
        if (guideListenerOne != null || guideListenerTwo != null){
            int progress = (int) (AppPreferences.getInstance().getGuideVolume() * 100);
            guideVolSeekBar.setProgress(progress);
        }
        if (musicController != null) {
            int progress = (int) (AppPreferences.getInstance().getMusicVolume() * 100);
            musicVolSeekBar.setProgress(progress);
            // The label shows the controller's status text rather than a stored name.
            musicName.setText(musicController.getStatus());
        }
    }

    private void bindListeners() {
        countVolUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step of 5, capped at 100: 90 becomes 95, and 97 becomes 100.
                int newValue = countVolSeekBar.getProgress() + 5 < 100 ? countVolSeekBar.getProgress() + 5 : 100;
                // The preference is written here, and written again by the bar listener when
                // setProgress changes the value, which is also what applies it to the player.
                AppPreferences.getInstance().setCountVolume(newValue * 1.0f / 100);
                countVolSeekBar.setProgress(newValue);
            }
        });

        countVolDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step of 5, floored at 0: 12 becomes 7, and 3 becomes 0.
                int newValue = countVolSeekBar.getProgress() - 5 > 0 ? countVolSeekBar.getProgress() - 5 : 0;
                AppPreferences.getInstance().setCountVolume(newValue * 1.0f / 100);
                countVolSeekBar.setProgress(newValue);
            }
        });

        // Same capped step as the count row, stored as the guide volume.
        guideVolUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newValue = guideVolSeekBar.getProgress() + 5 < 100 ? guideVolSeekBar.getProgress() + 5 : 100;
                AppPreferences.getInstance().setGuideVolume(newValue * 1.0f / 100);
                guideVolSeekBar.setProgress(newValue);
            }
        });

        guideVolDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newValue = guideVolSeekBar.getProgress() - 5 > 0 ? guideVolSeekBar.getProgress() - 5 : 0;
                AppPreferences.getInstance().setGuideVolume(newValue * 1.0f / 100);
                guideVolSeekBar.setProgress(newValue);
            }
        });

        // Same capped step again, stored as the music volume.
        musicVolUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newValue = musicVolSeekBar.getProgress() + 5 < 100 ? musicVolSeekBar.getProgress() + 5 : 100;
                AppPreferences.getInstance().setMusicVolume(newValue * 1.0f / 100);
                musicVolSeekBar.setProgress(newValue);
            }
        });

        musicVolDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newValue = musicVolSeekBar.getProgress() - 5 > 0 ? musicVolSeekBar.getProgress() - 5 : 0;
                AppPreferences.getInstance().setMusicVolume(newValue * 1.0f / 100);
                musicVolSeekBar.setProgress(newValue);
            }
        });

        musicForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setControllers has supplied a music controller.
                if (musicController != null) {
                    musicController.play();
                    musicName.setText(musicController.getStatus());
                    // The status after play is both shown and saved as the music name.
                    AppPreferences.getInstance().setMusicName(musicController.getStatus());
                }
            }
        });

        musicRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicController != null) {
                    // The rewind button pauses; the resulting status is shown and saved the same
                    // way as for play.
                    musicController.pause();
                    musicName.setText(musicController.getStatus());
                    AppPreferences.getInstance().setMusicName(musicController.getStatus());
                }
            }
        });

        countVolSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the bar back to 0–1, e.g. 45 gives 0.45; this runs for drags and for
                // programmatic setProgress alike, since fromUser is ignored.
                float newCountVolume = progress * 1.0f / 100;
                AppPreferences.getInstance().setCountVolume(newCountVolume);
                if (countListener != null)
                    countListener.setVolume(newCountVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        guideVolSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newGuideVolume =  progress * 1.0f / 100;
                AppPreferences.getInstance().setGuideVolume(newGuideVolume);
                // The guide volume goes to both guide controls, each only if present.
                if (guideListenerOne != null)
                    guideListenerOne.setVolume(newGuideVolume);
                if (guideListenerTwo != null)
                    guideListenerTwo.setVolume(newGuideVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        musicVolSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newMusicVolume = progress * 1.0f / 100;
                AppPreferences.getInstance().setMusicVolume(newMusicVolume);
                if (musicController != null)
                    musicController.setVolume(newMusicVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}

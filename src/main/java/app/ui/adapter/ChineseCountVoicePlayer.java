/*
 * Speaks a count as a chain of audio clips. Smaller numbers get one clip each, and larger ones get
 * a composed sequence. Each clip starts from the previous clip's completion callback.
 */
package app.ui.adapter;

import android.content.Context;

public class ChineseCountVoicePlayer extends BasePromptPlayer {
    protected ChineseCountVoicePlayer(Context context) {
        super(context);
    }

    @Override
    protected void playNumber(int count, CompletionListener listener) {
        // Counts below 51 map to a single clip named after the number, for example 37 plays
        // "37.m4a".
        if (count < 51) {
            String prompt = String.format("%d.m4a", count);
            playFromDirectory(prompt, listener);
        } else {
            int tens = count / 10;
            int units = count % 10;

            // Above 50 the tens are read as the tens digit followed by "10.m4a", then the units.
            String tensPrompt;
            // When tens is 5 this gives "50.m4a" and then the units, so 57 plays 50 then 7. From
            // 60 on, the tens digit and "10.m4a" are used, so 68 plays 6, 10, 8.
            if (tens <= 5) {
                tensPrompt = String.format("%d.m4a", tens * 10);
            } else {
                tensPrompt = String.format("%d.m4a", tens);
            }

            final String tensTen;
            if (tens > 5) {
                tensTen = "10.m4a";
            } else {
                tensTen = null;
            }


            final String unitsPrompt = String.format("%d.m4a", units);
            final CompletionListener unitsListener = new CompletionListener() {
                @Override
                public void onCompletion() {
                    // A zero units digit plays nothing more, so 60 ends after "6.m4a" and
                    // "10.m4a". The caller's listener still fires exactly once.
                    if (units > 0) {
                        playFromDirectory(unitsPrompt, listener);
                    } else if (listener != null) {
                        listener.onCompletion();
                    }
                }
            };

            playFromDirectory(tensPrompt, new CompletionListener() {
                @Override
                public void onCompletion() {
                    if (tensTen != null) {
                        playFromDirectory(tensTen, unitsListener);
                    } else {
                        unitsListener.onCompletion();
                    }
                }
            });
        }
    }

    @Override
    protected void playMinutes(CompletionListener listener) {
        playFromDirectory("minute.m4a", listener);
    }

    @Override
    protected void playReps(CompletionListener listener) {
        playFromDirectory("rep.m4a", listener);
    }

}

/*
 * Speaks a count as audio clips. Counts below 21 use one clip. Other counts use a tens clip
 * followed by a units clip, chained through completion callbacks.
 */
package app.ui.adapter;

import android.content.Context;

public class EnglishCountVoicePlayer extends BasePromptPlayer {
    protected EnglishCountVoicePlayer(Context context) {
        super(context);
    }

    @Override
    protected void playNumber(int count, CompletionListener listener) {
        if (count < 21) {
            String prompt = String.format("%d.m4a", count);
            playFromDirectory(prompt, listener);
        } else {
            // For 100 and up, tens*10 goes past 90, so 123 asks for "120.m4a" and then "3.m4a".
            int tens = count / 10;
            int units = count % 10;
            // For example, 47 plays "40.m4a" then "7.m4a", and 30 plays only "30.m4a" before the
            // caller's listener fires.
            String tensEn = String.format("%d.m4a", tens * 10);
            final String unitEn = String.format("%d.m4a", units);
            final CompletionListener unitsListener = new CompletionListener() {
                @Override
                public void onCompletion() {

                    if (units > 0) {
                        playFromDirectory(unitEn, listener);
                    } else if (listener != null) {
                        listener.onCompletion();
                    }
                }
            };
            playFromDirectory(tensEn, new CompletionListener() {
                @Override
                public void onCompletion() {

                    unitsListener.onCompletion();
                }
            });
        }
    }
}

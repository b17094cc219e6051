/*
 * Supplies the English rules to BaseCountPlayer through its hooks. Each hook plays prompt files
 * named after a number, such as "30.m4a", and chains the next prompt from a CompletionListener.
 * playNumber decides how the part below 100 is spoken: a teen, or a value up to 50 with no
 * hundreds, is handled as a whole, while anything else plays only its ten here.
 */
package app.ui.adapter;

import android.content.Context;

/**
 * Announces counts in English from the number prompts: one prompt for each of 0 to 20 and for
 * each ten (30, 40, ...), plus "100" (hundred) and "1000" (thousand). 2345 is read as 2, thousand,
 * 3, hundred, 40, 5.
 */
public class EnglishCountPlayer extends BaseCountPlayer {

  protected EnglishCountPlayer(Context context) {
    super(context);
  }

  @Override void playUnder21(int value, CompletionListener listener) {
    playFile(String.format("%d.m4a", value), listener);
  }

  /**
   * 21 to 50: the ten, then the unit when there is one; 37 plays "30" then "7", 40 only "40".
   */
  @Override void playUnder51(int value, final CompletionListener listener) {
    final int units = value % 10;
    // The unit prompt starts from the ten's completion so the two never overlap, and the caller's
    // listener fires only after the last prompt.
    playFile(String.format("%d.m4a", value / 10 * 10), new CompletionListener() {
      public void onCompletion() {
        if (units > 0) {
          playFile(String.format("%d.m4a", units), listener);
        } else if (listener != null) {
          listener.onCompletion();
        }
      }
    });
  }

  /** English always says the word: 300 and 345 both play "100" after the digit. */
  @Override void playHundreds(int value, CompletionListener listener) {
    // value is not used: the same fixed prompt plays for every hundreds value.
    playFile(String.format("%d.m4a", 100), listener);
  }

  @Override void playThousands(int value, CompletionListener listener) {
    playFile(String.format("%d.m4a", 1000), listener);
  }

  /**
   * Speaks the tens of a value below 100 as its ten ("60" for 67); the unit follows from the
   * caller. Below 10 nothing is played.
   */
  @Override void playTens(int value, CompletionListener listener) {
    // For 67, 67 % 100 / 10 is 6, so "60.m4a" plays; because of the % 100, 367 also gives 6.
    int tens = value % 100 / 10;
    if (tens > 0) {
      playFile(String.format("%d.m4a", tens * 10), listener);
    } else if (listener != null) {
      listener.onCompletion();
    }
  }

  /** A teen after the hundreds is one prompt too, so 315 ends with "15". */
  @Override protected boolean speaksUnits(int value) {
    final int units = value % 100;
    // For 312 the units are 12, so this returns true whatever the base class returns.
    return super.speaksUnits(value) || (units >= 10 && units <= 19);
  }

  /**
   * With hundreds present and no teen below them, or above 50, only the tens are spoken here (the
   * unit follows); otherwise the whole value up to 50.
   */
  @Override protected void playNumber(int value, CompletionListener listener) {
    final int hundreds = value % 1000 / 100;
    final int units = value % 100;
    // For 345 there are hundreds and 45 is not a teen, so only "40" plays here. For 315, 15 is a
    // teen and playUnder21 plays "15". For 67 with no hundreds, 67 > 50 also goes to playTens, and
    // for 37 playUnder51 plays "30" then "7".
    if ((hundreds > 0 && (units < 10 || units > 19)) || units > 50) {
      playTens(units, listener);
    } else if (units <= 20) {
      playUnder21(units, listener);
    } else {
      playUnder51(units, listener);
    }
  }
}

/*
 * Maps number parts to clips named N.m4a, with one clip covering each value up to 50. The hundreds
 * and thousands words play only for exact multiples, so 300 plays 3 then 100, while 350 plays only
 * 3 before the tens. playNumber speaks the last two digits either as one clip or as their tens
 * digit.
 */
package app.ui.adapter;

import android.content.Context;

public class ChineseCountPlayer extends BaseCountPlayer {

  protected ChineseCountPlayer(Context context) {
    super(context);
  }

  @Override void playUnder21(int value, CompletionListener listener) {
    playFile(String.format("%d.m4a", value), listener);
  }

  @Override void playUnder51(int value, CompletionListener listener) {
    playFile(String.format("%d.m4a", value), listener);
  }

  @Override void playHundreds(int value, CompletionListener listener) {
    if (value % 100 == 0) {
      playFile(String.format("%d.m4a", 100), listener);
    }else if (listener != null) {
      listener.onCompletion();
    }
  }

  @Override void playThousands(int value, CompletionListener listener) {
    if (value % 1000 == 0) {
      playFile(String.format("%d.m4a", 1000), listener);
    }else if (listener != null) {
      listener.onCompletion();
    }
  }

  /**
   * value holds the last two digits, so num is their tens digit; 67 plays 6.m4a.
   */
  @Override void playTens(int value, CompletionListener listener) {
    int num = value / 10;
    if(num < 10){
      playFile(String.format("%d.m4a",num),listener);
    }else if(listener!=null){
      listener.onCompletion();
    }
  }

  /**
   * Up to 50 is one file. Above that, or with a hundreds digit, only the tens digit is played
   * here.
   */
  @Override protected void playNumber(int value, CompletionListener listener) {
    final int hundreds = value%1000/100;
    final int units = value%100;
    if(hundreds >0 || units> 50){
      playTens(units, listener);
    }else if(units <=20){
      playUnder21(units, listener);
    }else{
      playUnder51(units, listener);
    }
  }
}

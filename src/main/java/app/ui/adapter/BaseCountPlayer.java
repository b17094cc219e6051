/*
 * Speaks workout counts by chaining short clips on a primary MediaPlayer, and plays speed prompts
 * on a secondary one. announceCount splits a number into thousands, hundreds, tens and units, and
 * builds a chain of CompletionListeners from the last clip back to the first; subclasses decide
 * which files each part uses. Each count adds a timestamp to a sliding window. When a chain ends,
 * checkSpeed compares the window's seconds per count with per-device thresholds from preferences
 * and may play a random too-fast or too-slow prompt. canPlay stops announcements from overlapping,
 * and enabled stops speed prompts from overlapping.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.io.File;

/**
 * 计数音频播放. 音频指令支持:
 *
 * 系统音: 数据提醒, 过快提醒, 过慢提醒, 设备异常, 训练超距离提醒
 *
 * 动作：1...10, 11...20, 21...50, 30,40,50
 * 数字：百、千
 */
public abstract class BaseCountPlayer implements PlayerControl {
  /**
   * Number clips play here, while speed prompts use secondaryPlayer, so a prompt never resets the
   * count player.
   */
  protected MediaPlayer primaryPlayer;
  protected MediaPlayer secondaryPlayer;
  protected AssetManager assets;
  protected String dirPath = "";
  protected float volume = 1f;

  protected int category = 0;
  /**
   * Whole-second timestamps of recent counts; setCategoryId sets the capacity to 10 for jump rope
   * and 5 otherwise.
   */
  protected WindowQueue<Long> rateQueue ;
  /**
   * False while an announcement chain plays, so announceCount drops counts until endListener or
   * playAsset sets it again.
   */
  private boolean canPlay = true;


  private final int windowSize = 5;
  protected final int fastWindow =10;
  protected final int slowWindow =5;
  /**
   * False while a speed prompt plays, so checkSpeed starts no second prompt.
   */
  protected boolean enabled=true;


  public BaseCountPlayer(Context context){
    primaryPlayer = new MediaPlayer();
    secondaryPlayer = new MediaPlayer();
    volume = AppPreferences.getInstance().getCountVolume();
    // The players are created first because setVolume applies the level to both of them.
    setVolume(volume);
    assets = context.getAssets();
    dirPath = FilePaths.getLocalizedAudioDir(context);
    rateQueue =new WindowQueue<>(windowSize);
  }

  @Override
  public void setVolume(float volume) {
    this.volume = volume;
    primaryPlayer.setVolume(this.volume, this.volume);
    secondaryPlayer.setVolume(this.volume, this.volume);
  }

  @Override
  public String getStatus() {
    return null;
  }

  @Override
  public void play() {

  }

  @Override
  public void pause() {

  }

  public void setCategory(Category category) {
    setCategoryId(category.getId());
  }

  public void setCategoryId(int category) {
    // The window resets only when the category actually changes, because timestamps from the
    // previous category would skew the rate.
    if (this.category != category){
      this.category = category;
      rateQueue.setWindowSize(DeviceType.JUMP_ROPE.equals(TrainingHelper.getDeviceTypeByCategory(this.category))?fastWindow:windowSize);
      rateQueue.clear();
    }
  }

  /**
   * Plays the hundreds digit, then lets the subclass add the hundreds word. With the Chinese
   * player, 300 plays 3.m4a then 100.m4a, while for 350 playHundreds adds nothing.
   */
  protected void playHundredsDigit(final int value, final CompletionListener listener){
    playUnder21(value%1000/100, new CompletionListener() {
      public void onCompletion() {
        playHundreds(value, listener);
      }
    });
  }

  protected void playThousandsDigit(final int value,final CompletionListener listener){
    playUnder21(value/1000, new CompletionListener() {
      public void onCompletion() {
        playThousands(value, listener);
      }
    });
  }

  abstract void playUnder21(int value, CompletionListener listener);

  abstract void playUnder51(int value, CompletionListener listener);

  abstract void playHundreds(int value, CompletionListener listener);

  abstract void playThousands(int value, CompletionListener listener);

  abstract void playTens(int value, CompletionListener listener);

  protected abstract void playNumber(int value, CompletionListener listener);

  /**
   * Whether playNumber speaks the units too, so none follow it: with no hundreds and last two
   * digits of 50 or less.
   */
  protected boolean speaksUnits(int value){
    return value%1000/100 <=0 && value%100 <=50;
  }

  /**
   * some of file like "25" no need split.
   */
  protected void playNumberFile(final int value,CompletionListener listener){
    playFile(String.format("%d.m4a",value),listener);
  }

  public void announceCount(final int value,final CompletionListener listener){
    // Counts outside 1..9999, or counts that arrive while a chain is playing, are ignored
    // completely and do not enter the rate window.
    if(value>0 && value <=9999 && canPlay){
      synchronized (rateQueue){
        rateQueue.offer(System.currentTimeMillis()/1000);
      }

      // For jump rope only multiples of 5 are spoken; any other count plays the data alarm, which
      // also sets canPlay again.
      if(category > 0 && value%5!=0 &&
          DeviceType.JUMP_ROPE.equals(TrainingHelper.getDeviceTypeByCategory(category))){
        playDataAlarm(null);
      }else{
        final int units = value%10;
        final int tens = value%100/10;
        final int hundreds = value%1000/100;
        final int thousands = value/1000;
        // Listeners are built from last to first because each step needs its successor.
        // endListener sets canPlay again, runs the speed check and then notifies the caller.
        final CompletionListener endListener = new CompletionListener() {
          public void onCompletion() {
            canPlay =true;
            checkSpeed();
            if(listener!=null)
              listener.onCompletion();
          }
        };

        final CompletionListener afterTensListener;
        // Where playNumber speaks the units itself (see speaksUnits), nothing follows it. For
        // example, 37 is one file, while 67 needs the units spoken after the tens.
        if(speaksUnits(value)){
          afterTensListener = endListener;
        }else{
          afterTensListener = new CompletionListener() {
            public void onCompletion() {
              playNumberFile(units,endListener);
            }
          };
        }

        final CompletionListener afterHundredsListener;
        // Tens and units follow the hundreds only when the last two digits are non-zero; for 500
        // the chain ends after the hundreds.
        if(hundreds !=0 && value%100!=0){
          afterHundredsListener = new CompletionListener() {
            public void onCompletion() {
              playNumber(value, afterTensListener);
            }
          };
        }else{
          afterHundredsListener = endListener;
        }

        final CompletionListener afterThousandsListener;
        // After the thousands, the chain continues with the highest non-zero lower part. With the
        // Chinese player, 1234 plays 1, 2, 3, 4, with no 1000 or 100 word because those play only
        // for exact multiples. 1005 plays 1 then 5, and 2000 plays 2 then 1000.
        if(thousands !=0 && value%1000!=0){
          afterThousandsListener = new CompletionListener() {
            public void onCompletion() {
              if(hundreds >0){
                playHundredsDigit(value, afterHundredsListener);
              }else if(tens >0){
                playNumber(value, afterTensListener);
              }else{
                playNumberFile(units, endListener);
              }
            }
          };
        }else{
          afterThousandsListener = endListener;
        }

        // Set just before the first clip. playFile calls its listener for a missing file or an
        // exception as well as on completion, so a failed clip does not halt the chain.
        canPlay =false;
        if(thousands >0){
          playThousandsDigit(value,afterThousandsListener);
        }else if(hundreds >0){
          playHundredsDigit(value,afterHundredsListener);
        }else if(tens >0){
          playNumber(value, afterTensListener);
        }else{
          playNumberFile(units, endListener);
        }
      }

    }
  }


  public final void playFile(String fileName, final CompletionListener listener){
    final String path = dirPath +File.separator + fileName;
    File file = new File(path);
    // A missing clip is skipped at once so the chain continues, and a download of that file is
    // requested afterwards.
    if(! file.exists()){
      if(listener!=null)
        listener.onCompletion();
      FileUtils.downloadAndUnzip(fileName);
    }else{
      try {
        primaryPlayer.reset();
        primaryPlayer.setDataSource(path);
        // prepare() is synchronous, so the clip is ready when start() runs, and load failures
        // reach the catch block.
        primaryPlayer.prepare();
        primaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
          public void onCompletion(MediaPlayer mp) {
            if(listener!=null){
              listener.onCompletion();
            }
          }
        });
        primaryPlayer.start();
      } catch (Exception e) {
        e.printStackTrace();
        if(listener!=null){
          listener.onCompletion();
        }
      }
    }
  }


  /**
   * We play system prompt use the Secondary Player.
   */
  public final void playFileSecondary(String fileName, final CompletionListener listener){
    final String path = dirPath +File.separator + fileName;
    File file = new File(path);
    if(! file.exists()){
      if(listener!=null)
        listener.onCompletion();
      FileUtils.downloadAndUnzip(fileName);
    }else{
      try {
        secondaryPlayer.reset();
        secondaryPlayer.setDataSource(path);
        secondaryPlayer.prepare();
        secondaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
          public void onCompletion(MediaPlayer mp) {
            if(listener!=null){
              listener.onCompletion();
            }
          }
        });
        secondaryPlayer.start();
      } catch (Exception e) {
        e.printStackTrace();
        if(listener!=null){
          listener.onCompletion();
        }
      }
    }
  }

  public void release(){
    AppPreferences.getInstance().setCountVolume(volume);
    if(primaryPlayer!=null){
      primaryPlayer.release();
      primaryPlayer = null;
    }
    if(secondaryPlayer!=null){
      secondaryPlayer.release();
      secondaryPlayer = null;
    }
  }

  public void playAsset(String fileName, final CompletionListener listener){
    // Sets canPlay again, so an alarm played in place of a count does not leave announceCount
    // blocked.
    canPlay =true;
    try {
      primaryPlayer.reset();
      // Reads from the APK assets rather than dirPath; the descriptor is closed in finally once
      // the player has its source.
      AssetFileDescriptor afd = assets.openFd(fileName);
      try {
        primaryPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
      } finally {
        afd.close();
      }
      primaryPlayer.prepare();
      primaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
        public void onCompletion(MediaPlayer mp) {
          if(listener!=null){
            listener.onCompletion();
          }
        }
      });
      primaryPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
      if(listener!=null){
        listener.onCompletion();
      }
    }
  }

  public void playDataAlarm(CompletionListener listener){
    playAsset("dataAlarm.m4a", listener);
  }


  public boolean isTooFast(){
    // Checked only when the window is full, and then with a one-in-three chance, because
    // (int)(1+random*3) yields 1, 2 or 3.
    if (rateQueue.isFull() &&

        (int)(1+Math.random() * 3)==1
        ){
      float rate = averageRate();

      // Device types outside the switch keep 10000, which gives a threshold of 0.001; only a
      // window whose counts all fall within one second passes.
      float average = 10000f;
      DeviceType deviceType = TrainingHelper.getDeviceTypeByCategory(category);
      switch (deviceType){
        case JUMP_ROPE :
          average = AppPreferences.getInstance().getJumpFastCount();
          break;
        case PUSH_UP:
          average = AppPreferences.getInstance().getPushupFastCount();
          break;
        case RESISTANT_BAND:
          average = AppPreferences.getInstance().getResistantFastCount();
          break;
        case AB_WHEEL:
          average = AppPreferences.getInstance().getAbwheelFastCount();
          break;
      }
      // The threshold is fastWindow divided by the preferred fast count, in seconds per count. A
      // fast count of 20 gives 0.5, and 10 counts spanning 4 s give 0.4, which counts as too fast.
      Log.e("isFast"," rate:"+rate+"  fast:"+(fastWindow*1f/average));
      return rate <= (fastWindow*1f/average);
    }
    return false;
  }

  public boolean isTooSlow(){
    if (rateQueue.isFull() &&
        (int)(1+Math.random() * 3)==1
        ){
      float rate = averageRate();
      float average = 1f;
      DeviceType deviceType = TrainingHelper.getDeviceTypeByCategory(category);

      switch (deviceType){
        case JUMP_ROPE :
          average = AppPreferences.getInstance().getJumpSlowCount();
          break;
        case PUSH_UP:
          average = AppPreferences.getInstance().getPushupSlowCount();
          break;
        case RESISTANT_BAND:
          average = AppPreferences.getInstance().getResistantSlowCount();
          break;
        case AB_WHEEL:
          average = AppPreferences.getInstance().getAbwheelSlowCount();
          break;
      }

      // This also uses fastWindow. A slow count of 2 gives 5 s per count, and 5 counts spanning 30
      // s give 6, which counts as too slow; device types outside the switch keep 1, a threshold of
      // 10.
      return rate>=(fastWindow*1f/average);
    }
    return false;
  }

  public void checkSpeed(){
      if(enabled){

        // Each check draws its own random chance, so a call may play no prompt even when the rate
        // qualifies.
        boolean tooFast = isTooFast();
        if (tooFast ){
           resetRates();
           playTooFast(null);
        }
        boolean tooSlow = isTooSlow();
        if (tooSlow){
          resetRates();
          playTooSlow(null);
        }
      }
  }

  /**
   * Divides the seconds from the first to the last timestamp by the number of entries, not the
   * number of gaps; 100, 101, 102, 103, 104 gives 4/5 = 0.8.
   */
  protected float averageRate(){
    long period = 0;
    int index =0;
    long start =0;
    long end =0;
    for(long timestamp : rateQueue){
      if(index == 0){
        start = timestamp;
      }else if(index == rateQueue.size() -1){
        end = timestamp;
      }
      index ++;
    }
    period = end - start ;
    Log.e("BaseCountPlayer","------time period :"+period+"  size:"+rateQueue.size()+" rate:"+(period*1f/rateQueue.size()));

    return period*1f/rateQueue.size();
  }

  public void resetRates(){
    rateQueue.clear();

  }

  public void playTooFast(final CompletionListener listener){
    // Stays disabled until endListener runs. A missing file makes playFileSecondary complete at
    // once, which re-enables the prompts immediately.
    enabled =false;
    Log.e("BaseCountPlayer", "---playTooFast");
    final CompletionListener endListener = new CompletionListener() {
      public void onCompletion() {
        enabled = true;
        if(listener!=null)
          listener.onCompletion();
      }
    };
    // (int)(1+random*3) yields 1, 2 or 3, so each of the three files has an equal chance.
    switch ((int) (1 + Math.random() * 3)) {
      case 1:
        playFileSecondary("youreTooFastPleaseSlowDown.m4a", endListener);
        break;
      case 2:
        playFileSecondary("unbelievable.m4a", endListener);
        break;
      case 3:
        playFileSecondary("areYouCheating.m4a", endListener);
        break;
    }
  }

  public void playTooSlow(final CompletionListener listener){
    enabled =false;
    final CompletionListener endListener = new CompletionListener() {
      public void onCompletion() {
        enabled = true;
        if(listener!=null)
          listener.onCompletion();
      }
    };
    switch ((int)(1+Math.random() * 3)){
      case 1:
        playFileSecondary("letsGoFaster.m4a", endListener);
        break;
      case 2:
        playFileSecondary("keepUp.m4a", endListener);
        break;
      case 3:
        playFileSecondary("faster.m4a", endListener);
        break;
    }
  }

  /**
   * 设备异常提醒
   */
  public void playErrorAlarm(CompletionListener listener){
    playAsset("err_alarm.m4a", listener);
  }

  /**
   * 训练超距离提醒
   *
   */
  public void playDistanceAlarm(CompletionListener listener){
    playAsset("distance_alarm.m4a", listener);
  }

}

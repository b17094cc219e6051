/*
 * Plays spoken training prompts such as set announcements, durations, rep counts and praise on one
 * MediaPlayer. Clips are chained through CompletionListeners so that each starts when the previous
 * one ends. Clips come from the localized audio directory, from files fetched by
 * NetworkSourceManager, or from APK assets. A missing clip completes its listener at once and
 * requests a download, so chains keep moving. playFromDirectory ignores requests while busy is
 * set, cancel detaches a running chain, and subclasses supply playNumber.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.util.Random;

public abstract class BasePromptPlayer implements PlayerControl {
  protected MediaPlayer player;
  protected AssetManager assets;
  protected Context context;
  private final String tag = BasePromptPlayer.class.getSimpleName();
  protected String dirPath = "";
  protected float volume = 1f;
  /**
   * Set by cancel so that a failing playPath no longer notifies its listener; playFromDirectory
   * clears it on the next request it accepts.
   */
  boolean stopped = false;
  /**
   * True only while playPath is setting up a clip; cleared in its finally block and by cancel and
   * release.
   */
  private boolean busy;

  public BasePromptPlayer(Context context) {
    this.context = context;
    player = new MediaPlayer();
    volume = AppPreferences.getInstance().getGuideVolume();
    setVolume(volume);
    assets = context.getAssets();
    dirPath = FilePaths.getLocalizedAudioDir(context);
  }

  @Override
  public void setVolume(float volume) {
    this.volume = volume;
    player.setVolume(this.volume, this.volume);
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

  /**
   * Play download audio resource
   */
  public void playSource(final String fileName, final CompletionListener listener) {
    // When the file is not on disk, a download starts with callbacks that do nothing, and the
    // listener completes at once, so the clip is skipped rather than awaited.
    boolean onDisk = NetworkSourceManager.getInstance().existOnDisk(fileName);
    if (!onDisk) {
      NetworkSourceManager.getInstance().downloadSource(fileName, new TaskListener() {
        @Override public void onStart() {

        }

        @Override public void onProgress(long totalRead, long contentLength, int progress) {

        }

        @Override public void onSuccess(Object object) {

        }

        @Override public void onFailed(RainstormException exception) {

        }
      });
      if (listener != null) {
        listener.onCompletion();
      }
    }else{
      String path = FilePaths.getFilePath(context, fileName);
      playPath(path, listener);
    }
  }

  public void playFromDirectory(String fileName, final CompletionListener listener) {
    // While busy is set, the request is dropped without calling the listener, so a chain that
    // reaches this point stops here.
    if (!busy) {
      stopped = false;
      final String path = dirPath + File.separator + fileName;
      File file = new File(path);
      if (!file.exists()) {
        if (listener != null) {
          listener.onCompletion();
        }
        // The listener has already run by the time the download is requested.
        FileUtils.downloadAndUnzip(fileName);
      } else {
        playPath(path, listener);
      }
    }
  }

  public void playPath(String filePath, final CompletionListener listener) {
    try {
      // busy covers the steps from reset through listener registration, and the finally block
      // clears it even when prepare throws.
      busy = true;
      player.reset();
      player.setDataSource(filePath);
      // prepare() is synchronous, so load failures surface here and are handled by the catch
      // block.
      player.prepare();
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
          if (listener != null) {
            listener.onCompletion();
          }
        }
      });
      player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(MediaPlayer mp) {
          player.start();
        }
      });
      player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
          return false;
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      // After cancel, stopped suppresses the listener so that a failure does not resume a
      // cancelled chain.
      if (listener != null && !stopped) {
        listener.onCompletion();
      }
    } finally {
      busy = false;
    }
  }

  public void cancel() {
    stopped = true;
    busy = false;
    // Removing the completion listener keeps the current clip from starting the next step of its
    // chain; the clip itself keeps playing.
    player.setOnCompletionListener(null);
  }

  public void release() {
    AppPreferences.getInstance().setCountVolume(volume);
    // The null check lets release run twice without error.
    if (player != null) {
      player.release();
      player = null;
    }
    busy = false;
  }

  public void playBluetoothDisconnected(CompletionListener listener) {
    playFromDirectory("bluetoothDisconnected.m4a", listener);
  }

  public void playBluetoothConnected(CompletionListener listener) {
    playFromDirectory("bluetoothConnected.m4a", listener);
  }

  public void playLocalFile(String fileName, CompletionListener listener) {
    playFromDirectory(fileName, listener);
  }

  public void playRemoteFile(String fileName, CompletionListener listener) {
    playSource(fileName, listener);
  }

  public void playSetNumber(int i, CompletionListener listener) {
    // Index 0 announces the first set and any other index the next set; playSetSummary checks for
    // the last set before calling this.
    if (i == 0) {
      playFromDirectory("firstSet.m4a", listener);
    } else {
      playFromDirectory("nextSet.m4a", listener);
    }
  }

  public void playLastSet(CompletionListener listener) {
    playFromDirectory("lastSet.m4a", listener);
  }

  protected void playMinute(CompletionListener listener) {
    playFromDirectory("minute.m4a", listener);
  }

  protected void playMinutes(CompletionListener listener) {
    playFromDirectory("minutes.m4a", listener);
  }

  protected void playSeconds(CompletionListener listener) {
    playFromDirectory("seconds.m4a", listener);
  }

  /**
   * Speaks minutes, then seconds. 125 s plays the number 2, "minutes", the number 5, then
   * "seconds"; 60 s plays the number 1, "minute", then calls the caller's listener; 0 s plays
   * nothing and calls the listener at once.
   */
  public void playDuration(final int seconds, final CompletionListener listener) {
    final int minutes = seconds / 60;
    final int left = seconds % 60;
    final CompletionListener leftListener = new CompletionListener() {
      @Override public void onCompletion() {
        if (left > 0) {
          playNumber(left, new CompletionListener() {
            @Override public void onCompletion() {
              playSeconds(listener);
            }
          });
        } else {
          if (listener != null) {
            listener.onCompletion();
          }
        }
      }
    };
    if (minutes > 0) {
      playNumber(minutes, new CompletionListener() {
        @Override public void onCompletion() {
          if (minutes == 1) {
            playMinute(leftListener);
          } else {
            playMinutes(leftListener);
          }
        }
      });
    } else {
      leftListener.onCompletion();
    }

  }

  protected abstract void playNumber(int value, CompletionListener listener);

  protected void playReps(CompletionListener listener) {
    playFromDirectory("rep.m4a", listener);
  }

  protected void playRepsPlural(CompletionListener listener) {
    playFromDirectory("reps.m4a", listener);
  }

  public void playRepsCount(final int value, final CompletionListener listener) {
    playNumber(value, new CompletionListener() {
      @Override public void onCompletion() {
        // Uses the singular rep for 1 and for zero or negative values, and the plural only above
        // 1.
        if (value > 1) {
          playRepsPlural(listener);
        } else {
          playReps(listener);
        }
      }
    });
  }

  protected void playPlugHandles(CompletionListener listener) {
    playFromDirectory("pleasePlugHandlesInto.m4a", listener);
  }

  /**
   * Plays the plug-handles reminder, then the named clip from the audio directory.
   */
  public void playIntro(final String fileName, final CompletionListener listener) {
    playPlugHandles(new CompletionListener() {
      @Override public void onCompletion() {
        playLocalFile(fileName, listener);
      }
    });
  }

  public void playAwesome(CompletionListener listener) {
    playFromDirectory("awesome.m4a", listener);
  }

  public void playGoodEffort(CompletionListener listener) {
    playFromDirectory("goodEffort.m4a", listener);
  }

  public void playTryHarder(CompletionListener listener) {
    playFromDirectory("tryHarder.m4a", listener);
  }

  public void playTakeRest(CompletionListener listener) {
    playFromDirectory("takeRest.m4a", listener);
  }

  public void playLetsContinue(CompletionListener listener) {
    playFromDirectory("letsContinue.m4a", listener);
  }

  public void playTrainingComplete(CompletionListener listener) {
    playFromDirectory("trainingComplete.m4a", listener);
  }

  public void pausePlayer() {
    player.pause();
  }

  public void playSetSummary(final int index, final int total, final String fileName, final int seconds,
      final int count, final CompletionListener listener) {
    // Both branches end with the same sequence: empty, duration, empty, then the rep count when
    // count is positive. The second branch plays the remote file first, and the set announcement
    // comes before everything.
    final CompletionListener doneListener;
    if (TextUtils.isEmpty(fileName)) {
      doneListener = new CompletionListener() {
        @Override public void onCompletion() {
          playEmpty(new CompletionListener() {
            @Override public void onCompletion() {
              playDuration(seconds, new CompletionListener() {
                @Override public void onCompletion() {
                  playEmpty(new CompletionListener() {
                    @Override public void onCompletion() {
                      if (count > 0) {
                        playRepsCount(count, listener);
                      } else {
                        listener.onCompletion();
                      }
                    }
                  });
                }
              });
            }
          });
        }
      };
    } else {
      doneListener = new CompletionListener() {
        @Override public void onCompletion() {
          playRemoteFile(fileName, new CompletionListener() {
            @Override public void onCompletion() {
              playEmpty(new CompletionListener() {
                @Override public void onCompletion() {
                  playDuration(seconds, new CompletionListener() {
                    @Override public void onCompletion() {
                      playEmpty(new CompletionListener() {
                        @Override public void onCompletion() {
                          if (count > 0) {
                            playRepsCount(count, listener);
                          } else {
                            listener.onCompletion();
                          }
                        }
                      });
                    }
                  });
                }
              });
            }
          });
        }
      };
    }
    // The last-set check comes first, so a single set (index 0 of 1) is announced as the last set
    // rather than the first.
    if (index == total - 1) {
      playLastSet(doneListener);
    } else {
      playSetNumber(index, doneListener);
    }
  }

  protected void playEmpty(CompletionListener listener) {
    playFromDirectory("empty.m4a", listener);
  }

  public void playCountPrompt(final String fileName, final int seconds,
      final CompletionListener listener) {
    // An empty name skips the remote clip and goes straight to the duration, followed by
    // empty.m4a.
    if (TextUtils.isEmpty(fileName)) {
      playDuration(seconds, new CompletionListener() {
        @Override public void onCompletion() {
          playEmpty(listener);
        }
      });
    } else {
      playRemoteFile(fileName, new CompletionListener() {
        @Override public void onCompletion() {
          playDuration(seconds, new CompletionListener() {
            @Override public void onCompletion() {
              playEmpty(listener);
            }
          });
        }
      });
    }
  }

  public void playRandomPraise(CompletionListener listener) {
    Random random = new Random();
    // The generator is reseeded from the clock on each call, so calls within the same millisecond
    // pick the same praise.
    random.setSeed(System.currentTimeMillis());
    // nextInt(5) yields 0 to 4, and 0 takes the default branch, so awesome.m4a has two chances in
    // five and each other clip has one.
    int choice = random.nextInt(5);
    switch (choice) {
      case 1:
        playFromDirectory("great.m4a", listener);
        break;
      case 2:
        playFromDirectory("goodJob.m4a", listener);
        break;
      case 3:
        playFromDirectory("awesome.m4a", listener);
        break;
      case 4:
        playFromDirectory("perfect.m4a", listener);
        break;
      default:
        playFromDirectory("awesome.m4a", listener);
        break;
    }
  }

  public void playPushupCloser(CompletionListener listener) {
    playFromDirectory("pushup_closer.m4a", listener);
  }

  public void playPushupFurther(CompletionListener listener) {
    playFromDirectory("pushup_further.m4a", listener);
  }

  public boolean isBusy() {
    return busy;
  }

  /**
   * Reads from APK assets, neither checks nor sets busy, and calls the listener on any exception
   * regardless of stopped.
   */
  public void playAssetFile(String fileName, final CompletionListener listener) {
    try {
      player.reset();
      AssetFileDescriptor afd = assets.openFd(fileName);
      player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      afd.close();
      player.prepare();
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
          if (listener != null) {
            listener.onCompletion();
          }
        }
      });
      player.start();
    } catch (Exception e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onCompletion();
      }
    }
  }
}

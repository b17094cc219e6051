/*
 * Keeps a local music folder in step with a server-provided list of URLs. fetchMusicList sends a
 * Volley request. On success, each URL whose flattened file name is not already in the folder is
 * queued for download through TaskManager, and files whose names are not in the list are deleted.
 * Each finished download appends a MusicItem to the list passed to the constructor.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.GetMusicListRequest;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.android.volley.Response;

public class MusicDownloader {
	public static final String TAG = MusicDownloader.class.getSimpleName();

	private String musicDir;
	private List<MusicItem> musicList;

	public MusicDownloader(List<MusicItem> musicList){
		// The folder is <cache>/.music, created on construction when missing.
		musicDir = FilePaths.ensureSubDir(VirgoApp.getInstance(), ".music");
		this.musicList = musicList;
	}

	public String getMusicDir() { return musicDir; }

	private void downloadMusic(String urlString) {
		String encodedName = FileNameUtils.encodeName(urlString);
		String savePath = musicDir + File.separator + encodedName;
		File musicFile = new File(savePath);
		if (!musicFile.exists()) {
			DownloadParams params = new DownloadParams(savePath, urlString);
			DownloadTask task = new DownloadTask(params,
					new TaskListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onProgress(long current, long total, int progress) {
						}

						@Override
						public void onSuccess(Object result) {
							if (musicList != null) {
								MusicItem item = new MusicItem();
								item.setIndex(musicList.size());
								item.setName(FileNameUtils.getBaseName(encodedName));
								item.setPath(savePath);
								musicList.add(item);
							}
						}

						@Override
						public void onFailed(RainstormException error) {
						}
					});
			TaskManager.getInstance().add(task);
		}
	}

	public void fetchMusicList(){
		GetMusicListRequest request =
				new GetMusicListRequest(new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((CommonResponse<List<String>>) response);
					}

					public void handleResponse(CommonResponse<List<String>> response) {
						if (response.getErrCode() != ErrCode.OK.Code()) {
							Log.e(TAG, response.toString());
						} else {
							//download each music file, then remove files no longer listed
							if (response.getData() != null) {
								List<String> encodedList = new ArrayList<>();
								for (String item : response.getData()) {
									encodedList.add(FileNameUtils.encodeName(item));
									downloadMusic(item);
								}

								// Pruning runs right after queuing and compares against the full
								// encoded list, so files for queued downloads carry listed names
								// and are kept.
								File dir = new File(musicDir);
								if (dir.exists()) {
									File[] fileList = dir.listFiles();
									for (File f : fileList) {
										if (!encodedList.contains(f.getName()))
											f.delete();
									}
								}
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyRequestManager.addRequest(request);
	}
}

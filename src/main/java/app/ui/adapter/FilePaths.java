/*
 * Builds local storage paths for cached media. The root folder is on external storage when it is
 * mounted and in the app's internal files otherwise, with a .cache folder below it and dot-named
 * per-type subfolders below that. Each directory getter creates the folder it returns when
 * missing. getFilePath maps a remote URI to a local file by flattening it with
 * FileNameUtils.encodeName and picking the subfolder from its extension, and the course helpers
 * feed course URLs through it, optionally with a part index. createOutputFile instead targets a
 * folder under the public Pictures directory.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.utils.LangHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

public class FilePaths {
	private static Logger LOG = Logger.getLogger(FilePaths.class);

	public static String getFilePath(Context context, String uri) {
		String name = FileNameUtils.encodeName(uri);
		String sub_path = null;
		if (name.endsWith("jpg") || name.endsWith("jpeg")) {
			sub_path = getPictureDir(context);
		} else if (name.endsWith("mp4")) {
			sub_path = getVideoDir(context);
		} else if (name.endsWith("m4a") || name.endsWith("mp3")){
			sub_path = getLocalizedAudioDir(context);
		} else {
			sub_path = getCacheDir(context);
		}

		return sub_path + File.separator + name;
	}

	public static boolean fileExists(Context context, String uri) {
		String path = getFilePath(context, uri);
		File file = new File(path);
		return file.exists();
	}

	public static String getApkDir(Context context) {
		return ensureSubDir(context, ".apk");
	}

	public static String getFirmwareDir(Context context) {
		return ensureSubDir(context, ".fw");
	}

	public static String getPictureDir(Context context) {
		return ensureSubDir(context, ".picture");
	}

	public static String getVideoDir(Context context) {
		return ensureSubDir(context, ".video");
	}

	public static String getAudioDir(Context context) {
		return ensureSubDir(context, ".audio");
	}

	public static String ensureSubDir(Context context, String subPath) {
		// subPath is placed under the cache folder, so '.video' resolves to <root>/.cache/.video,
		// with parents created as needed by mkdirs.
		String path = getCacheDir(context) + File.separator + subPath;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		return path;
	}

	public static String getImDir(Context context) {
		return ensureSubDir(context, ".im");
	}

	public static String getCacheDir(Context context) {
		String root = getRootDir(context) + File.separator + ".cache";
		File cache = new File(root);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		return root;
	}

	public static String getRootDir(Context context) {
		String root;
		// External storage is used only when its state is exactly MEDIA_MOUNTED. Read-only or
		// absent storage falls back to the private files directory, so the root can differ between
		// calls if the storage state changes.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File appDir = Environment.getExternalStorageDirectory();
			root = appDir.getAbsolutePath() + File.separator + "MoveIT";
		} else {
			root = context.getFilesDir().getAbsolutePath() + File.separator + "MoveIT";
		}

		File rootDir = new File(root);

		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		return root;
	}

	public static String getHkDir(Context context) {
		String path = getCacheDir(context) + "/.hk";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getCategoryBgPath(Context context, Category category) {
		return getFilePath(context, category.getBg_uri());
	}

	public static String getCategorySelectPath(Context context, Category category) {
		return getFilePath(context, category.getBg_select());
	}

	public static String getCourseVideoPath(Context context, Course course) {
		return getFilePath(context, course.getVideo_url());
	}

	public static String getIndexedVideoUrl(Course course, int part) {
		String video_url = course.getVideo_url();
		return appendIndex(video_url, part);
	}

	public static String getIndexedPreviewUrl(Course course, int part) {
		String video_url = course.getPreview_url();
		return appendIndex(video_url, part);
	}

	/**
	 * Inserts _part before the last dot: 'a/b.mp4' with part 2 gives 'a/b_2.mp4'. A part of zero
	 * or less returns the URL unchanged, and an empty or null URL gives null.
	 */
	public static String appendIndex(String url, int part) {
		if (TextUtils.isEmpty(url)) {
			url = null;
		} else if (part > 0) {
			// append part number to url
			int dotIndex = url.lastIndexOf(".");
			url = url.substring(0, dotIndex)
					+ "_" + part
					+ "." + url.substring(dotIndex + 1);
		}

		return url;
	}

	public static String getIndexedVideoPath(Context context, Course course, int part) {
		String url = getIndexedVideoUrl(course, part);
		// Returns null instead of a path when the course has no video URL, so callers must check
		// for null.
		return (TextUtils.isEmpty(url)) ? null : getFilePath(context, url);
	}

	public static boolean hasIndexedVideo(Context context, Course course, int part) {
		String url = getIndexedVideoUrl(course, part);
		return !TextUtils.isEmpty(url) && fileExists(context, url);
	}

	public static boolean hasVoiceFile(Context context, Course course) {
		return fileExists(context, course.getVoice_url());
	}

	public static String getLocalizedAudioDir(Context context) {
		String dirpath = null;
		try {
			dirpath = getAudioDir(context);
			// The result is .cache/.audio/chs or .cache/.audio/en, following getLanguageCode.
			dirpath = dirpath + File.separator + getLanguageCode();
			File file = new File(dirpath);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dirpath;
	}

	public static String getLanguageCode() {
		LangHelper.LANG_TYPE type = LangHelper.getDefaultLangType();
		// Only the CHS language type maps to 'chs'; every other type, including null, maps to
		// 'en'.
		return LangHelper.LANG_TYPE.CHS.equals(type) ? "chs" : "en";
	}

	public static Uri getOutputFileUri(int mediaType) {
		return Uri.fromFile(createOutputFile(mediaType));
	}

	public static File createOutputFile(int mediaType) {
		File dir = null;
		File file = null;

		try {
			// An exception while resolving the public Pictures folder, or a failed mkdirs, makes
			// the method return null.
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Move-It");
		} catch (Exception e) {
			return file;
		}

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return file;
			}
		}

		String timestamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.getDefault()).format(new Date());

		// mediaType 1 gives IMG_<timestamp>.jpg and 2 gives VID_<timestamp>.mp4; any other value
		// returns null.
		if (mediaType == 1) {
			file = new File(dir.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
		} else if (mediaType == 2) {
			file = new File(dir.getPath() + File.separator + "VID_" + timestamp + ".mp4");
		}

		return file;
	}

}

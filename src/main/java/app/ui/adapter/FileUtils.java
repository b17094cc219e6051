/*
 * Helpers for unpacking zipped assets, pruning directories and writing image thumbnails. unzipAll
 * and unzipEntry stream a zip into a target directory, and the asset wrappers open a bundled asset
 * and pass it through. unpackIfUpdated and downloadAndUnzip drive these from background threads,
 * using the language-specific audio folder from FilePaths and a <language>.zip asset.
 * deleteUnlisted removes whatever an allow-list does not name, and generateThumbnail scales an
 * image attachment and saves it through BitmapSaver.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.obmevia.virgo.VirgoApp;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	public static void unzipAll(InputStream inStream, String dirpath) throws IOException {
		final int BUFSIZE = 1024;
		ZipInputStream zipStream = new ZipInputStream(inStream);

		ZipEntry entry;
		while ((entry = zipStream.getNextEntry()) != null) {
			String catalog = entry.getName();

			if (entry.isDirectory()) {
				// Directory entry names end with a slash, which is trimmed here. File entries need
				// their parent folder to exist already, so the archive must list each directory
				// before the files inside it.
				String subDir = catalog.substring(0, catalog.length() - 1);
				File subCatalog = new File(dirpath + File.separator + subDir);
				if (!subCatalog.exists()) {
					subCatalog.mkdirs();
				}
			} else {
				File file = new File(dirpath + File.separator + catalog);
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = new byte[BUFSIZE];
				int len = -1;
				while ((len = zipStream.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					fos.flush();
				}
				fos.close();
			}
		}

		zipStream.close();
	}

	public static void unzipEntry(InputStream inStream, String dirpath, String filename) throws IOException {
		final int BUFSIZE = 1024;
		ZipInputStream zipStream = new ZipInputStream(inStream);

		// filename goes into the regex unescaped, so a match needs a separator followed by that
		// name, e.g. 'voice/a.mp3' for 'a.mp3'. Only the first match is written, and it is
		// flattened directly into dirpath.
		Pattern p = Pattern.compile(String.format(".*%s%s", File.separator, filename));
		ZipEntry entry;
		while ((entry = zipStream.getNextEntry()) != null) {
			if (p.matcher(entry.getName()).matches()) {
				File file = new File(dirpath + File.separator + filename);
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = new byte[BUFSIZE];
				int len = -1;
				while ((len = zipStream.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					fos.flush();
				}
				fos.close();
				break;
			}
		}

		zipStream.close();
	}

	public static void extractAsset(Context context, String asset, String dirpath) throws IOException {
		InputStream inStream = context.getAssets().open(asset);
		unzipAll(inStream, dirpath);
	}

	public static void extractAssetEntry(Context context, String asset, String dirpath, String filename) throws IOException {
		InputStream inStream = context.getAssets().open(asset);
		unzipEntry(inStream, dirpath, filename);
	}

	public static boolean isDirEmpty(String dirpath) {
		File dir = new File(dirpath);
		// A missing path or a regular file counts as empty, the same as a directory with no
		// children.
		return !dir.exists() || !dir.isDirectory() || dir.list().length == 0;
	}

	public static void deleteUnlisted(String dirpath, List<String> allowed) {
		File file = new File(dirpath);
		if (!file.exists())
			return;

		if (file.isFile()) {
			// A file is kept when either its bare name or its absolute path is listed; a null list
			// deletes everything.
			if (allowed == null
					|| (!allowed.contains(file.getName()) && !allowed.contains(file.getAbsolutePath()))) {
				file.delete();
			}
		} else {
			// A directory whose bare name is listed is kept whole. Otherwise its children are
			// pruned recursively, and the directory itself is removed only if nothing survived.
			if (allowed == null || !allowed.contains(file.getName())) {
				File[] files = file.listFiles();
				for (File f : files) {
					deleteUnlisted(f.getPath(), allowed);
				}
				if (file.list().length == 0) {
					file.delete();
				}
			}
		}
	}

	/**
	 * extract the bundled voice archive when the audio directory is empty
	 * or the app version changed since the last launch
     */
	public static void unpackIfUpdated() {
		String rootPath = FilePaths.getLocalizedAudioDir(VirgoApp.getInstance());
		boolean voiceEmpty = isDirEmpty(rootPath);
		File rootDir = new File(rootPath);
		if (rootDir.exists()) {
			// The emptiness check uses the localized folder, e.g. .../.audio/en, but the zip is
			// unpacked into the parent .../.audio. Files land in the checked folder only if the
			// archive's entries start with the language folder.
			rootPath = rootPath.replace(File.separator + FilePaths.getLanguageCode(), "");
		}

		final String path = rootPath;

		// Starts as true so that a failure while reading either version forces extraction. The
		// stored version is updated whenever the versions differ or either is empty, before
		// extraction has run.
		boolean appUpdated = true;
		try {
			String currentVersion = ReportPolicy.getVersionName(VirgoApp.getInstance()) ;
			String lastVersion = AppPreferences.getInstance().getAppLastVersion();
			if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(lastVersion)
					&& currentVersion.equals(lastVersion))
				appUpdated = false;
			else
				AppPreferences.getInstance().setAppLastVersion(currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (voiceEmpty || appUpdated) {
			// Extraction runs on a new thread so the caller returns at once; errors are only
			// printed.
			new Thread() {
				public void run() {
					String filename = FilePaths.getLanguageCode() + ".zip";
					try {
						extractAsset(VirgoApp.getInstance(), filename, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 从内置语音压缩包中解压单个文件
	 * @param filename 要解压的文件名
	 */
	public static void downloadAndUnzip(String filename) {

		// The entry is written on a separate thread, so the file may not exist yet when this
		// method returns.
		new Thread() {
			public void run() {
				String path = FilePaths.getLocalizedAudioDir(VirgoApp.getInstance());
				String zipName = FilePaths.getLanguageCode() + ".zip";
				try {
					extractAssetEntry(VirgoApp.getInstance(), zipName, path, filename);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 递归创建文件夹
	 * @param dirPath 文件夹路径
	 * @return 创建成功返回true，否则返回false
	 */
	public static boolean mkdirsRecursive(File dirPath) {
		// Missing ancestors are created first, then this folder. The result reflects only the
		// final mkdir, so it is false when the folder already existed.
		if (dirPath.getParentFile() != null && !dirPath.getParentFile().exists())
		{
			mkdirsRecursive(dirPath.getParentFile());
		}

		return dirPath.mkdir();
	}

	/**
	 * 产生缩略图
     */
	public static void generateThumbnail(IMMessage message) {
		//产生缩略图
		ImageAttachment attachment = (ImageAttachment)message.getAttachment();
		if (attachment.getThumbPath() == null && attachment.getPath() != null) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			// This first decode only reads the image size into outWidth and outHeight.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 4;
			BitmapFactory.decodeFile(attachment.getPath(), options);
			// The longer side becomes 135 dp and the other side keeps the aspect ratio. For
			// example, 800x400 with 135 dp = 270 px gives 270x135; multiplying before dividing
			// keeps integer precision.
			if (options.outWidth > options.outHeight) {
				int height = DensityUtil.dip2px(VirgoApp.getInstance(), 135.0F) * options.outHeight/ options.outWidth;
				options.outWidth = DensityUtil.dip2px(VirgoApp.getInstance(), 135.0F);
				options.outHeight = height;
			} else {
				int width = DensityUtil.dip2px(VirgoApp.getInstance(), 135.0F) * options.outWidth/ options.outHeight;
				options.outHeight = DensityUtil.dip2px(VirgoApp.getInstance(), 135.0F);
				options.outWidth = width;
			}
			options.inJustDecodeBounds = false;
			Bitmap source = BitmapFactory.decodeFile(attachment.getPath(), options);
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source,options.outWidth, options.outHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			try {
				BitmapSaver.saveBitmap(attachment.getThumbPathForSave(), false, thumbnail);
				thumbnail.recycle();
				source.recycle();
			} catch (IOException e) {
				e.printStackTrace();
				if (thumbnail != null) {
					thumbnail.recycle();
				}
			}
		}
	}

}

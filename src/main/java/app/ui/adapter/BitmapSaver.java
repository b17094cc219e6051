/*
 * Writes a Bitmap to disk as a JPEG at quality 70 and returns the path it wrote. The target is
 * either a file path from the caller or a timestamp-named file inside a given directory. Missing
 * parent directories are created first through FileUtils.mkdirsRecursive.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {
	/**
	 * 将bitmap保存为jpg格式
	 * @param savedPath: 保存时isDirectoryNeeded为true: 则savedPath为目录名，否则为文件名
     * @param bmp: 待保存的图片
     */
	public static String saveBitmap(String savedPath, boolean isDirectoryNeeded, Bitmap bmp) throws FileNotFoundException {
		File file;

		//文件名以日期来命名
		if (isDirectoryNeeded) {
			File dir = new File(savedPath);
			Date now = new Date();
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String curSystemtime = dateFormat.format(now);
			// savedPath is reused here to hold only the new file name, and the directory comes
			// from dir.
			savedPath = curSystemtime + ".jpg";

			if (!dir.exists()){
				FileUtils.mkdirsRecursive(dir);
			}

			file = new File(dir, savedPath);
		} else {
			file = new File(savedPath);
			// getParentFile() is null for a bare file name, so when isDirectoryNeeded is false
			// savedPath must include a directory part.
			if (!file.getParentFile().exists()) {
				FileUtils.mkdirsRecursive(file.getParentFile());
			}
		}

		FileOutputStream fileOutputStream = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 70 /*ignored for PNG*/, fileOutputStream);
		try {
			if (fileOutputStream != null){
				fileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}
}

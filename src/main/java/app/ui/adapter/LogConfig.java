/*
 * Sets up Log4j file logging. configure() resolves the log path, then attaches one shared
 * LogFileAppender to the root logger with a fixed pattern, one backup file and a size limit. The
 * path is MoveIT/logs on external storage when that is mounted, and otherwise under the app's
 * internal files directory. The directory is created if it is missing.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Log4j日志 配置类
 */
public class LogConfig {


    // 自定义的Log4j输出源
    private static final LogFileAppender logger = new LogFileAppender();

    public static String getLogFilePath(Context context) {
        String fileFullName;
        String path;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            path = sdCardRoot + File.separator + "MoveIT" + File.separator
                    + "logs";
        } else {
            String sdCardRoot = context.getFilesDir().getAbsolutePath();
            path = sdCardRoot + File.separator + "MoveIT" + File.separator
                    + "logs";

        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileFullName = path + File.separator + "moveit.log";

        return fileFullName;
    }

    public static void configure(Context context) {
        String logFileName = getLogFilePath(context);
        String pattern = "%d - [%c] - %p : %m%n";
        int backups = 1;
        // 5242880 bytes is 5 × 1024 × 1024, so the file rolls over at 5 MB.
        long fileSize = 5242880;
        configureAppender(logFileName, pattern, backups, fileSize);
    }

    /**
     * @param fileName    输出文件名,包括路径
     * @param pattern     输出格式
     * @param backups     备份文件个数
     * @param maximumSize 日志文件最大值
     */
    private static void configureAppender(String fileName, String pattern,
                                          int backups, long maximumSize) {
        logger.setFile(fileName);
        logger.setMaxFileSize(maximumSize);
        logger.setPattern(pattern);
        logger.setMaxBackupIndex(backups);
        logger.setAppend(true);
        // Applies the settings set above, so it has to come after every setter and before the
        // appender is attached.
        logger.activateOptions();
        Logger.getRootLogger().addAppender(logger);
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}

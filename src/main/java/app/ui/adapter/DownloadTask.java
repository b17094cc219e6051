/*
 * Downloads one URL to a local file over HTTP GET and can resume. Bytes first go to a
 * "<localPath>.temp" file, whose length is the resume offset on the next run. The constructor
 * creates the folder and temp file. A worker calls execute(), which connects and checks the
 * response code, then hands off to transfer(). transfer() opens the file, and writeStream() copies
 * 16 KB chunks, posts rising percentages and renames the temp file when done. Every failure path
 * goes through deliverFailure, which posts the error and frees the URL tag.
 */
package app.ui.adapter;

import android.util.Log;

import com.tong.rainstorm.core.Priority;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends BaseTask {


    private DownloadParams source;
    // 下载用的临时文件
    private File tempFile;
    /**
     * Instance field, so across runs of the same object only percents above the highest posted so
     * far are reported.
     */
    private int lastPercent = 0;
    /**
     * Total expected bytes, including bytes already kept; -1 when the server sends no length.
     */
    private int contentLength;

    public DownloadTask(DownloadParams source, TaskListener listener) {
        this(Priority.NORMAL, source, listener);
    }

    public DownloadTask(Priority priority, DownloadParams source, TaskListener listener) {
        super(listener);

        this.priority = priority;
        this.source = source;
        this.listener = listener;
        // The URL is the tag, so the scheduler drops a second task for the same URL while one is
        // queued or running.
        this.tag = source.getRemoteUrl();

        // Runs at construction, so the temp file and its folder exist before any worker calls
        // execute().
        prepareFiles();
    }

    private void prepareFiles() {
        // Everything up to and including the last slash is the folder: "dl/x.bin" gives "dl/".
        int idx = source.getLocalPath().lastIndexOf("/");
        String path = source.getLocalPath().substring(0, idx + 1);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 创建temp（临时）文件，用于断点续传
        tempFile = new File(source.getLocalPath() + ".temp");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
                // A failure to create the file is only printed; later opening the file in
                // transfer() reports it.
                tempFile.setWritable(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "priority: " + getPriority() +
                " sequence: " + sequence +
                " localPath: " + source.getLocalPath() +
                " remoteUrl: " + source.getRemoteUrl();
    }

    /**
     * 由TaskWorker调用
     */
    @Override
    public void execute() {
        try {
            URL url = new URL(source.getRemoteUrl());
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // 设置起始下载位置
                if (tempFile.length() != 0) {
                    connection.setRequestProperty(
                            "RANGE",
                            String.format("bytes=%d-", tempFile.length()));
                }
                int responseCode = connection.getResponseCode();
                // 200 is a full body and 206 is the requested range; any other code fails the task
                // with nothing written.
                if ((responseCode != 200) && (responseCode != 206)) {
                    deliverFailure(new RainstormException(6,
                            "download file failed " + responseCode));
                } else {
                    // 成功连接服务器，通知开始下载
                    deliverStart();
                    // 开始下载
                    transfer(connection);
                }
            } catch (IOException e) {
                // Connection and response-code errors end up here, after which the tag is freed.
                deliverFailure(new RainstormException(
                        6, "download error: " + e.getMessage()));
                e.printStackTrace();
            }
        } catch (MalformedURLException mue) {
            // 地址错误,通知TaskScheduler删除该任务
            deliverFailure(new RainstormException(6,
                    "sourceinfo has bad remoteUrl: " + source.getRemoteUrl()));
        }
    }

    private void transfer(HttpURLConnection connection) {
        InputStream inputStream = null;

        // 以"读写方式（写入时立刻更新）"创建或打开由file参数指定的文件
        RandomAccessFile outputStream = null;
        try {
            // "rwd" syncs each content write to storage, so bytes kept for a resume survive a
            // crash.
            outputStream = new RandomAccessFile(tempFile, "rwd");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Log.e("DownTask", "RandomAccessFile failed:" + e1.getMessage());
            deliverFailure(new RainstormException(6, "open temp file failed", e1));
            return;
        }
        try {
            // 200 is a full body, so any data kept from earlier runs is dropped first.
            if (connection.getResponseCode() == 200) {
                outputStream.setLength(0);
            }
            // 从指定位置读或写
            outputStream.seek(tempFile.length());
        } catch (IOException e1) {
            // A failed truncate or seek is only logged, and the copy still goes ahead.
            e1.printStackTrace();
            Log.e("DownTask", "seek failed:" + e1.getMessage());
        }

        try {
            try {
                inputStream = connection.getInputStream();
                contentLength = connection.getContentLength();
                // 206 gives the length of the rest only, so the bytes already kept are added.
                if (contentLength > 0) {
                    // With 4096 bytes kept and a 206 length of 8192, the total becomes 12288;
                    // after a 200 truncation 0 is added.
                    contentLength += (int) tempFile.length();
                }
            } catch (IOException e) {
                deliverFailure(new RainstormException(6, "http get inputStream error", e));
            }

            // 获取输入流失败时已通知失败，不再读取
            if (inputStream != null) {
                writeStream(inputStream, outputStream);
            }
        } finally {
            try {
                // Both are closed whether the copy finished, failed or stopped early.
                StreamUtils.closeStream(inputStream);
                StreamUtils.closeStream(outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeStream(InputStream inputStream, RandomAccessFile outputStream) {
        // 下载文件
        byte[] buffer = new byte[1 << 14]; // 16KB
        int bytesRead = -1;// 本次读到的数据大小
        // Starting from the kept length makes the percentages cover the whole file, not just this
        // run.
        long finishedLen = tempFile.length();// 已经完成下载的文件大小
        while (true) {
            // 从输入流中读取数据到缓冲区
            try {
                bytesRead = inputStream.read(buffer);
            } catch (IOException e) {
                deliverFailure(new RainstormException(6,
                        "Http inputStream read error", e));
                bytesRead = -1;
                // A read error ends the copy at once, and the bytes written so far stay in the
                // temp file.
                return;
            }
            // 如果输入流中没有数据
            if (bytesRead == -1) {
                // With no known length, the end of the stream marks completion.
                if (contentLength < 0) {
                    tempFile.renameTo(new File(source.getLocalPath()));
                    finish();
                }
                break;
            }
            try {
                // 把缓冲区的数据写到临时文件里
                outputStream.write(buffer, 0, bytesRead);
                finishedLen += bytesRead;// 增加已经完成的大小
                Log.d("DownTask", this.source.getRemoteUrl()
                        + " mContentLength:" + contentLength
                        + " finishedLen:" + finishedLen);
                int percent = 100;
                // An unknown length (-1) stays at 0 until the stream ends; a length of 0, or one
                // below the bytes done, counts as complete; otherwise 8192 of 32768 bytes gives 25.
                if (contentLength < 0) {
                    percent = 0;
                } else if ((contentLength == 0) || (contentLength < finishedLen)) {
                    percent = 100;
                } else {
                    percent = (int) ((finishedLen * 100) / contentLength);
                }

                // Only rising values are posted, so a download sends at most about a hundred
                // progress callbacks.
                if (percent > lastPercent) {
                    lastPercent = percent;
                    // 通知下载进度
                    deliverProgress(finishedLen, contentLength, percent);
                }

                // With a known length, only reaching 100 renames and finishes; a stream that ends
                // below that leaves the temp file in place for a later resume.
                if (percent == 100) {
                    // 下载完成以后把，临时文件名改为下载文件名
                    Log.d("DownTask", source.getLocalPath()
                            + " download success!");
                    tempFile.renameTo(new File(source.getLocalPath()));
                    // finish() posts success and frees the tag, and break stops reading any
                    // further bytes.
                    finish();
                    break;
                }
            } catch (IOException e) {
                deliverFailure(new RainstormException(6,
                        "Fail write buffer to file", e));
                // A write error fails the task and stops the copy, leaving the temp file for a
                // later run.
                break;
            }
        }
    }
}

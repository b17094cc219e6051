/*
 * Finds which remote resource URLs have no local copy yet and queues downloads for them. Both the
 * cache check (FilePaths.fileExists) and the download target (FilePaths.getFilePath) take the URL
 * together with the app instance. Background-image URLs come from CategoryDao, and course URLs
 * come from each Course's preview and video fields. Both lists are filtered through existOnDisk
 * and passed to downloadSource, which wraps them in a DownloadTask or MultiDownloadTask and hands
 * it to the shared TaskManager.
 */
package com.obmevia.virgo.net.sourcemanager;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.ui.adapter.DownloadParams;
import app.ui.adapter.DownloadTask;
import app.ui.adapter.FilePaths;
import app.ui.adapter.MultiDownloadTask;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TaskManager;

/**
 * 管理网络资源文件请求下载.
 */
public class NetworkSourceManager {

    /**
     * Holder idiom: INSTANCE is built when ClassHolder is first initialized, which happens on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    static class ClassHolder {
        public static NetworkSourceManager INSTANCE = new NetworkSourceManager();

        private ClassHolder() {
        }
    }

    public static NetworkSourceManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    private NetworkSourceManager() {
    }

    /**
     * 给定下载的URL地址，判断是否已经缓存
     */
    public boolean existOnDisk(String url) {
        boolean bRet = FilePaths.fileExists(VirgoApp.getInstance(), url);
        return bRet;
    }

    /**
     * 给定下载的URL地址，返回其中还没有缓存过的URL
     */
    public List<String> getUnCachedUrls(List<String> urlList) {
        // Input order is kept and repeats are not removed here, so a URL listed twice and not on
        // disk appears twice in the result.
        List<String> urlsForDownload = new ArrayList<String>();
        for (String url : urlList) {
            if (!existOnDisk(url)) {
                urlsForDownload.add(url);
            }
        }
        return urlsForDownload;
    }

    /**
     * 刷新缓存网络背景图：从网络中获取还没有下载过的背景图下载下来
     */
    public void downloadUncachedDeviceBg(final TaskListener taskListener) {
        List<String> urlsForDownload = getUnCachedDeviceBg();
        downloadSource(urlsForDownload, taskListener);
    }

    /**
     * 下载一个网络资源的URL
     */
    public void downloadSource(String urlString, TaskListener taskListener) {
        DownloadParams dp = new DownloadParams(FilePaths.getFilePath(VirgoApp.getInstance(), urlString), urlString);
        TaskManager.getInstance().add(new DownloadTask(dp, taskListener));
    }

    /**
     * 下载一组网络资源URL集合
     */
    public void downloadSource(List<String> urls, TaskListener taskListener) {
        // A null or empty list queues nothing and calls onSuccess(null) at once, so the listener
        // still gets a callback.
        if (null == urls || urls.size() == 0) {
            taskListener.onSuccess(null);
        } else {
            //删除列表中重复的URL
            List<String> newUrls = new ArrayList<>(new HashSet<String>(urls));
            List<DownloadParams> dps = new ArrayList<DownloadParams>();
            for (String eachUrl : newUrls) {
                DownloadParams dp = new DownloadParams(FilePaths.getFilePath(VirgoApp.getInstance(), eachUrl), eachUrl);
                dps.add(dp);
            }
            // All URLs go into one MultiDownloadTask with one listener, while the single-URL
            // overload queues a DownloadTask per call.
            TaskManager.getInstance().add(new MultiDownloadTask(dps, taskListener));
        }
    }

    /**
     * 从DB中拿到所有还没有下载过的背景图的URL地址
     */
    public List<String> getUnCachedDeviceBg() {
        CategoryDao categoryDao = new CategoryDao(VirgoApp.getInstance());
        List<String> allUrls = categoryDao.getSourceUrlList();
        return getUnCachedUrls(allUrls);
    }


    //*****************************针对课程列表缓存操作*********************************//

    /**
     * 给定课程列表，返回其中还没有缓存过的预览和视频资源URL
     */
    public List<String> getUnCachedCourseResource(List<Course> courses){
        List<String> urlList = new ArrayList<String>();
        // Each course adds up to two URLs, its preview and its video. A URL shared by several
        // courses is added once per course, and downloadSource removes the repeats later.
        for (Course each : courses) {
            if (!existOnDisk(each.getPreview_url())) {
                urlList.add(each.getPreview_url());
            }
            if (!existOnDisk(each.getVideo_url())) {
                urlList.add(each.getVideo_url());
            }
        }
        return urlList;
    }

    /**
     * 下载课程资源文件
     */
    public void downloadUnCachedCourseResource(List<Course> courses,final TaskListener taskListener){
        List<String> urls = getUnCachedCourseResource(courses);
        downloadSource(urls, taskListener);
    }

}

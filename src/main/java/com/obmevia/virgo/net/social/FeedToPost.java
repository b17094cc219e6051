/*
 * Holds one pending feed post while its images are uploaded and the post is then sent. An entry
 * carries text fields plus either a list of local image paths or a single bitmap. Its priority
 * starts at PRIORITY_UPLOAD and becomes PRIORITY_POST once every uploaded URL is in, so a priority
 * queue ordered by compareTo hands out entries ready to post before entries still waiting on
 * uploads. The outcome is reported through the optional listener.
 */
package com.obmevia.virgo.net.social;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FeedToPost implements Comparable<FeedToPost>{
    private long relativeId;
    private int postType;
    private String title;
    private String content;
    /**
     * Local file paths to upload; the bitmap constructor leaves this null, so addUploadedImageUrl
     * is only usable on entries built from a path list.
     */
    private ArrayList<String> mImages;
    private Bitmap mBitmap;
    private long addTime;
    /**
     * URLs are appended in the order uploads finish, not the order of mImages.
     */
    private ArrayList<String> mUploadedImageUrls;
    /**
     * Ordering key for compareTo; addUploadedImageUrl and setPriority are the only places that
     * change it after construction.
     */
    private int priority;

    public static final int PRIORITY_POST = 1;
    public static final int PRIORITY_UPLOAD = 2;

    public interface FeedToPostListener {
        void onSuccess(long feedId);

        void onFailed();
    }
    public FeedToPostListener mFeedToPostListener;

    public FeedToPost(long relativeId, int postType, String title, String content, ArrayList<String> images) {
        this.relativeId = relativeId;
        this.postType = postType;
        this.title = title;
        this.content = content;
        this.mImages = images;
        // Recorded at creation but not used by compareTo, so equal priorities are not ordered by
        // age.
        addTime = System.currentTimeMillis();
        mUploadedImageUrls = new ArrayList<>();
        priority = PRIORITY_UPLOAD;
        mBitmap = null;
    }

    public FeedToPost(long relativeId, int postType, String title, String content, Bitmap bitmap) {
        this.relativeId = relativeId;
        this.postType = postType;
        this.title = title;
        this.content = content;
        this.mBitmap = bitmap;
        addTime = System.currentTimeMillis();
        mUploadedImageUrls = new ArrayList<>();
        priority = PRIORITY_UPLOAD;
    }

    /**
     * Synchronized so concurrent upload callbacks cannot lose an add or race the size check. For
     * example, with three paths the third call returns 3, matches mImages.size() and switches the
     * entry to PRIORITY_POST.
     */
    public synchronized int addUploadedImageUrl(String url) {
        mUploadedImageUrls.add(url);
        int count = mUploadedImageUrls.size();
        if (count == mImages.size()) {
            priority = PRIORITY_POST;
        }
        return count;
    }

    public FeedToPostListener getFeedToPostListener() {
        return mFeedToPostListener;
    }

    public void setFeedToPostListener(FeedToPostListener mFeedToPostListener) {
        this.mFeedToPostListener = mFeedToPostListener;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public long getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(long relativeId) {
        this.relativeId = relativeId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getmImages() {
        return mImages;
    }

    public void setmImages(ArrayList<String> mImages) {
        this.mImages = mImages;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public ArrayList<String> getmUploadedImageUrls() {
        return mUploadedImageUrls;
    }

    public void setmUploadedImageUrls(ArrayList<String> mUploadedImageUrls) {
        this.mUploadedImageUrls = mUploadedImageUrls;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(FeedToPost another) {
        // Ascending by priority: an entry at 1 (post) compares below one at 2 (upload), so it is
        // taken first. Equal priorities return 0, leaving their relative order to the queue.
        return priority > another.priority ? 1 : (priority < another.priority ? -1 : 0);
    }
}

/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk;

/** Texts of the status bar notifications the IM posts. */
public class NimStrings {
    public String status_bar_multi_messages_incoming = "%d new messages";
    public String status_bar_image_message = "[image]";
    public String status_bar_audio_message = "[audio]";
    public String status_bar_custom_message = "[custom message]";
    public String status_bar_file_message = "[file]";
    public String status_bar_location_message = "[location]";
    public String status_bar_notification_message = "[notification]";
    public String status_bar_ticker_text = "New message";
    public String status_bar_unsupported_message = "[unsupported message]";
    public String status_bar_video_message = "[video]";
    public String status_bar_hidden_message_content = "New message";
}

/*
 * Immutable pair of a download's remote URL and the local file path it is written to. Neither
 * value is checked here.
 */
package app.ui.adapter;

/**
 * What to download: the remote URL and the local file it is saved to.
 */
public class DownloadParams {
    private final String localPath;
    private final String remoteUrl;

    public DownloadParams(String localPath, String remoteUrl) {
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}

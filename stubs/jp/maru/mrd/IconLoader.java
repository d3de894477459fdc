// Stand-in for the AST ad SDK (not served by any registry; an ad service is not rebuilt): keeps
// what it is given and fetches nothing.
package jp.maru.mrd;

import android.content.Context;

public class IconLoader<T> {
    private final String mediaId;
    private final Context context;
    private int refreshInterval;
    private boolean loading;

    public IconLoader(String mediaId, Context context) {
        this.mediaId = mediaId;
        this.context = context;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}

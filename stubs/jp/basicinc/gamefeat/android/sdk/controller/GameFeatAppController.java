// Stand-in for the GameFeat ad SDK (not served by any registry; an ad service is not rebuilt):
// keeps what it is given and fetches nothing.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

public class GameFeatAppController {
    private Context context;
    private int refreshInterval;
    private int iconTextColor;
    private boolean active;
    private boolean loading;

    public void init(Context context) {
        this.context = context;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void activateGF(Context context, boolean useCustom, boolean useIcon, boolean usePopup) {
        this.context = context;
        active = true;
    }

    public void setIconTextColor(int color) {
        iconTextColor = color;
    }

    public void startIconAd() {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}

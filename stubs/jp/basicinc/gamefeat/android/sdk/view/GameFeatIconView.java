// Stand-in for the GameFeat ad SDK (not served by any registry; an ad service is not rebuilt):
// an empty icon view that keeps its controller.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {
    private GameFeatAppController loader;

    public GameFeatIconView(Context context) {
        super(context);
    }

    public void addLoader(GameFeatAppController controller) {
        loader = controller;
    }
}

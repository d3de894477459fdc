// Stand-in for the AST ad SDK (not served by any registry; an ad service is not rebuilt): an empty
// icon view that keeps its loader.
package jp.maru.mrd;

import android.content.Context;
import android.view.View;

public class IconCell extends View {
    private boolean shouldDrawTitle = true;
    private IconLoader<?> loader;

    public IconCell(Context context) {
        super(context);
    }

    public void setShouldDrawTitle(boolean draw) {
        shouldDrawTitle = draw;
    }

    public void addToIconLoader(IconLoader<?> iconLoader) {
        loader = iconLoader;
    }
}

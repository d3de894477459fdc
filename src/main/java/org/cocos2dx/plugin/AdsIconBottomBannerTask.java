/*
 * Runnable that AdsIcon.showAds posts to the main thread to build the icon banner. Left to right,
 * the row holds an empty spacer 12 base units wide, two GameFeat views and two AST cells, each
 * pulled 4 base units over its neighbour. The views are registered under tags 1 to 4 in AdsIcon's
 * shared maps. The row is added as a wrap-content panel window, and only then are both ad sources
 * started.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.maru.mrd.IconCell;

/** Shows a row of GameFeat and AST icons in a panel window at the top of the screen. */
class AdsIconBottomBannerTask implements Runnable {
    final AdsIcon adsIcon;

    AdsIconBottomBannerTask(AdsIcon adsIcon) {
        this.adsIcon = adsIcon;
    }
    
    public void run() {
		try {
			WindowManager windowManager =  (WindowManager) PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();
	        Resources resource = PluginWrapper.getContext().getResources();
	        
	        Point dispSize = new Point();
	        display.getSize(dispSize);

	        
	        float scale = AdsIcon.getActualScale();
	        int colorTransparent = resource.getColor(android.R.color.transparent);
	        // init
	        LinearLayout layout = new LinearLayout(PluginWrapper.getContext());
	        // Base units become pixels here; at scale 2.25 the spacer is 27 pixels wide.
	        LayoutParams layoutParamsIconMarginLeft = new LayoutParams((int)(12*scale), LayoutParams.MATCH_PARENT);
	        LayoutParams layoutParamsIconGameFeat = new LayoutParams((int)(AdsIcon.GAMEFEAT_ICON_WIDTH*scale), (int)(AdsIcon.GAMEFEAT_ICON_HEIGHT*scale));
	        LayoutParams layoutParamsIconAst = new LayoutParams((int)(AdsIcon.AST_ICON_WIDTH*scale), (int)(AdsIcon.AST_ICON_HEIGHT*scale));
	        // Negative margins overlap neighbouring icons; at scale 2.25 each margin is -9 pixels.
	        layoutParamsIconGameFeat.leftMargin = (int)(-4*scale);
	        layoutParamsIconAst.leftMargin = (int)(-4*scale);
	        layoutParamsIconGameFeat.gravity = Gravity.CENTER_HORIZONTAL;
	        layoutParamsIconAst.gravity = Gravity.CENTER_HORIZONTAL;
	        
	        GameFeatIconView icon1 = new GameFeatIconView(PluginWrapper.getContext());
	        GameFeatIconView icon2 = new GameFeatIconView(PluginWrapper.getContext());
	        IconCell icon3 = new IconCell(PluginWrapper.getContext());
	        IconCell icon4 = new IconCell(PluginWrapper.getContext());
	        // Each params object is shared by a pair of views, so both views of a pair get the
	        // same size and margin.
	        icon1.setLayoutParams(layoutParamsIconGameFeat);
	        icon2.setLayoutParams(layoutParamsIconGameFeat);
	        icon3.setLayoutParams(layoutParamsIconAst);
	        icon4.setLayoutParams(layoutParamsIconAst);

	        AdsIcon.getGfAppController().setIconTextColor(colorTransparent);
	    	icon3.setShouldDrawTitle(false);
	    	icon4.setShouldDrawTitle(false);
	        icon1.setBackgroundColor(colorTransparent);
	        icon2.setBackgroundColor(colorTransparent);
	        icon3.setBackgroundColor(colorTransparent);
	        icon4.setBackgroundColor(colorTransparent);
	        
	        // Views are attached to the shared loaders before loading starts at the end of run.
	        icon1.addLoader(AdsIcon.getGfAppController());
	        icon2.addLoader(AdsIcon.getGfAppController());
	        icon3.addToIconLoader(AdsIcon.getAstIconLoader());
	    	icon4.addToIconLoader(AdsIcon.getAstIconLoader());
	    	
	        icon1.setTag(1);
	    	icon2.setTag(2);
	    	icon3.setTag(3);
	    	icon4.setTag(4);
	    	
	    	layout.addView(new LinearLayout(PluginWrapper.getContext()), layoutParamsIconMarginLeft);
	        layout.addView(icon1);
	        layout.addView(icon2);
	    	layout.addView(icon3);
	    	layout.addView(icon4);
	
	        // Entries are stored before the window is added, so if addView throws they stay in the
	        // maps while the catch only logs. Tags 3 and 4 share the AST map with spot icons,
	        // which sit at 2000 and above for non-negative tags.
	        AdsIcon.getGameFeatIconHash().put(1,icon1);
	    	AdsIcon.getGameFeatIconHash().put(2,icon2);
	    	AdsIcon.getAstIconHash().put(3,icon3);
	    	AdsIcon.getAstIconHash().put(4,icon4);
	    	
	    	WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();	        
	    	wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	    	wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    	wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	        wmLayoutParams.gravity = Gravity.TOP;
	    	wmLayoutParams.format = PixelFormat.TRANSLUCENT;
	    	// FLAG_NOT_TOUCH_MODAL lets touches outside the row reach the windows behind it, and
	    	// TOP gravity places the window at the top edge.
	    	windowManager.addView(layout, wmLayoutParams);
	    	
	    	// Loading starts last, once all four views are in place.
	    	AdsIcon.getGfAppController().startIconAd();
	    	AdsIcon.getAstIconLoader().startLoading();
		} catch(Exception e){
			Log.d(LOG_TAG, "showBannerOnBottom thread : " + e.getMessage());
		}
    }
    
    private static final String LOG_TAG = "AdsIcon";
   
}

/*
 * Ads plugin that puts GameFeat and AST icon views into their own panel windows above the
 * activity. The GameFeat controller, the AST loader and the two tag-keyed view maps are static and
 * created lazily. AdsIconBottomBannerTask fills the same maps, so every instance shares them.
 * Positions and sizes are given in a 320-wide base space and converted to pixels by
 * getActualScale. All view work is posted to the main thread through
 * PluginWrapper.runOnMainThread.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Hashtable;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

@SuppressLint("NewApi")
public class AdsIcon implements InterfaceAds {
	private static final String LOG_TAG = "AdsIcon";
    
    // Keys
    public static String mediaId = "";
    /**
     * Set true only after activateGF returns without throwing inside activateGfController's
     * runnable.
     */
    public static boolean gfActivated = false;
    // Context
    private static Activity mContext = null;
    
    // Obj
    private static boolean bDebug = false;  

	private static AdsIcon mAdapter = null;
	
    // Icon
	static int SPOT_ICON_TAG_START_FROM = 2000;
    /**
     * Icon sizes in base units; each use multiplies them by getActualScale.
     */
    static int GAMEFEAT_ICON_WIDTH = 72;
    static int GAMEFEAT_ICON_HEIGHT = 72;
    static int AST_ICON_WIDTH = 76;
    static int AST_ICON_HEIGHT = 76;
    // base scale screen
    private static float BASE_WIDTH = 320f; // 640
    /**
     * getActualScale uses this height when the display is at least 640 by 1136 pixels, and
     * BASE_HEIGHT_L otherwise.
     */
    private static float BASE_HEIGHT = 568f; // 1136
    private static float BASE_HEIGHT_L = 480f; // 960
    
    // Gamefeat api controller object
    private static GameFeatAppController gameFeat = null;
    // ast api loader object
    private static IconLoader<Integer> ast = null;
    
    /**
     * Keys are view tags. The banner stores 1 and 2 here and 3 and 4 in the AST map, while spot
     * icons use SPOT_ICON_TAG_START_FROM plus their tag, so tag 5 is key 2005.
     */
    private static HashMap<Integer, GameFeatIconView> iconGameFeatIconHash = null;
	private static HashMap<Integer, IconCell> iconAstIconHash = null;
    
    private WindowManager mWm = null;

    public AdsIcon(Context context) {
        // Throws ClassCastException unless the context is an Activity; the reference is static, so
        // the last constructed instance's activity replaces any earlier one.
        mContext = (Activity)context;
        mAdapter = this;
    }
    
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // This must run before the first getAstIconLoader call, because the loader keeps the media
        // ID that mediaId held when it was built and later changes have no effect on it.
        mediaId = devInfo.get("AstID");
	}
    
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
    
    protected static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }
	
    public void queryPoints() {
    	
    }
    
    public void spendPoints(int points) {
    	
    }
    
    public String getPluginVersion() {
    	return "0.1";
    }
    
    public String getSDKVersion() {
    	return null;    
    }

    
    /* gamefeat init---------------------------------------- */
	static GameFeatAppController getGfAppController() {
    	if(gameFeat == null) {
    		// Awake controller and set property.
    		gameFeat = new GameFeatAppController();
    		gameFeat.init(PluginWrapper.getContext());
    		gameFeat.setRefreshInterval(30);
    	}
    	return gameFeat;
    }
    
    
    /* ast init---------------------------------------- */
    static IconLoader<Integer> getAstIconLoader() {
    	if(ast == null) {
    		// Awake controller and set property.
    		ast = new IconLoader<Integer>(mediaId, PluginWrapper.getContext());
    		ast.setRefreshInterval(30);
    	}
    	return ast;
    }
    
    
    /* get Icon instance---------------------------------------- */
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, GameFeatIconView> getGameFeatIconHash() {
		if(iconGameFeatIconHash == null) {
			iconGameFeatIconHash = new HashMap<Integer, GameFeatIconView>();
		}
		return iconGameFeatIconHash;
	}
	
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, IconCell> getAstIconHash() {
		if(iconAstIconHash == null) {
			iconAstIconHash = new HashMap<Integer, IconCell>();
		}
		return iconAstIconHash;
	}

    

    /** Start controller. After this, view instantiated by the controller will do the ad loading and hide show action automatically. */
    public void activateGfController() {
    	// On failure the exception is only logged and gfActivated stays false.
    	PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				try {
				LogD("activateGfController 1");
				getGfAppController().activateGF(PluginWrapper.getContext(), false, true, true);
	            LogD("activateGfController 2");
		        gfActivated = true;
		    	} catch(Exception e) {
		    		 Log.d(LOG_TAG, "activateGfController thread : " + e.getMessage());
				}
			}
		});
    }
    
    /** Create spot icon using ast api. Returns the cached icon view if one exists, otherwise creates it asynchronously and returns null. */
    @SuppressLint("NewApi")
	public static IconCell _createSpotIcon(final float x, final float y, final int tag, final boolean load) {
    	try {
	    	// The map entry is written inside the posted runnable, so calls made before that
	    	// runnable has run also miss here and return null.
	    	final IconCell icon = getAstIconHash().get(SPOT_ICON_TAG_START_FROM + tag);
	    	if (icon != null) {
	        	return icon;
	        }
	    	
	        PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					try {
						WindowManager windowManager =  (WindowManager) PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE);
				        Display display = windowManager.getDefaultDisplay();
				        Resources resource = PluginWrapper.getContext().getResources();
				        
				        Point dispSize = new Point();
				        display.getSize(dispSize);
			
				        float scale = getActualScale();
				        int colorTransparent = resource.getColor(android.R.color.transparent);
				        
	                    RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams(	(int)(AST_ICON_WIDTH*scale), (int)(AST_ICON_HEIGHT*scale));
				        
			        	final IconCell icon = new IconCell(PluginWrapper.getContext());
			        	icon.setLayoutParams(layoutParamsIcon);
				        icon.setShouldDrawTitle(false);
			        	icon.setBackgroundColor(colorTransparent);
				        icon.addToIconLoader(getAstIconLoader());
				        icon.setTag(tag);
				        // A negative coordinate still creates and adds the icon, but hidden.
				        if(x < 0 || y < 0) {
				        	icon.setVisibility(View.INVISIBLE);
				        }
						
						// Letterbox margins centre the scaled base area on the display. For 1080
						// by 1920, scale is 3.375, so marginLeft is 0 and marginTop is (int)(1920
						// - 1917) / 2 = 1.
						int marginLeft = (int) (dispSize.x - BASE_WIDTH * scale) / 2;
						int marginTop = (int)(dispSize.y - BASE_HEIGHT * scale) / 2;
						
						getAstIconHash().put(SPOT_ICON_TAG_START_FROM + tag,icon);
						
						WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();	        
						wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
						// The scaled base coordinate plus margin is taken relative to the display
						// centre and shifted by half the icon size. In the 1080 by 1920 example, x
						// = 0 gives 0 + 0 - 540 + 128 = -412.
						wmLayoutParams.x = (int) (x * scale) + marginLeft - dispSize.x / 2 + (int)(AST_ICON_WIDTH*scale / 2f);
			        	wmLayoutParams.y = (int) (y * scale) + marginTop - dispSize.y / 2 + (int)(AST_ICON_HEIGHT*scale / 2f);
			            wmLayoutParams.width = (int)(AST_ICON_WIDTH*scale);
			        	wmLayoutParams.height = (int)(AST_ICON_HEIGHT*scale);
			            // Touches outside the icon's window go on to the windows behind it.
			            wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			        	wmLayoutParams.format = PixelFormat.TRANSLUCENT;
			        	windowManager.addView(icon, wmLayoutParams);
						
			        	// The loader is shared, so this restart also touches every other AST cell
			        	// registered with it, including the banner's.
			        	if(load) {
			        		getAstIconLoader().stopLoading();
						getAstIconLoader().startLoading();
			        	}
			        	
					} catch(Exception e){
							Log.d(LOG_TAG, "_createSpotIcon thread : " + e.getMessage());
					}
				}
			});

	        
    	} catch(Exception e) {
			Log.d(LOG_TAG, "_createSpotIcon : " + e.getMessage());
		}
    	return null;
    }
    
    
    
    /* common---------------------------------------- */
	// calculate actual scale from the base screen size
	public static float getActualScale() {

		WindowManager windowManager =  (WindowManager) PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
		
		Point dispSize = new Point();
		display.getSize(dispSize);
		
		// HD means at least twice the base size on both axes: 720 by 1280 qualifies and uses
		// height 568, while 1280 by 800 does not and uses 480.
		boolean isHD = (dispSize.x >= BASE_WIDTH*2f && dispSize.y >= BASE_HEIGHT*2f);
		float baseHeight = isHD ? BASE_HEIGHT : BASE_HEIGHT_L;
		
		float baseAspect = BASE_WIDTH / baseHeight;
		float dispAspect = dispSize.x / (float) dispSize.y;

		float scale;
		// The base area is fitted inside the display by the tighter axis. At 720 by 1280 the
		// aspect 0.5625 is below 0.5634, so scale is 720 / 320 = 2.25. At 1280 by 800 the aspect
		// 1.6 is wider, so scale is 800 / 480, about 1.67.
		if (dispAspect > baseAspect) {
			scale = dispSize.y / baseHeight;
		} else {
			scale = dispSize.x / BASE_WIDTH;
		}
		return scale;
	}
	
	public void hideAds(Hashtable<String, String> adsInfo) {
    	try {
			// A missing or non-numeric tag makes Integer.valueOf throw inside the runnable, where
			// it is caught and logged.
			final String tag = adsInfo.get("tag");
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					try {	
						if (getAstIconHash().containsKey(Integer.valueOf(tag) + SPOT_ICON_TAG_START_FROM)) {
							// Only spot icons are hidden, since the key carries the offset. The
							// view stays in its window and nothing is removed from the map.
							getAstIconHash().get(Integer.valueOf(tag) + SPOT_ICON_TAG_START_FROM).setVisibility(View.INVISIBLE);
						}
						
					} catch(Exception e){
						Log.d(LOG_TAG, "hideSpotIcon thread : " + e.getMessage());
					}
				}
			});
    	} catch(Exception e) {
			Log.d(LOG_TAG, "hideSpotIcon : " + e.getMessage());
		}
	}

    
	@Override
	public void showAds(Hashtable<String, String> adsInfo, int pos) {
		// adsInfo and pos are ignored. Each call posts a new task that adds another banner window
		// and overwrites tags 1 to 4 in the maps.
		PluginWrapper.runOnMainThread(new AdsIconBottomBannerTask(this));
	}
}

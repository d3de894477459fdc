/*
 * Share plugin that dispatches on the info's type key. For Twitter and Facebook it first queries
 * installed activities that take a plain-text ACTION_SEND and targets a known app activity,
 * falling back to the mobile web page. LINE and plain URLs open through ACTION_VIEW. Review shows
 * a Japanese prompt on the main thread whose positive button opens the Play Store page.
 * getSDKVersion returns the SIM's country code.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.Hashtable;
import java.util.List;

public class ShareIntent implements InterfaceShare {
	private static final String LOG_TAG = "ShareIntent";
	
	/**
	 * Compared with the activity names that queryIntentActivities returns; a match selects that
	 * app.
	 */
	private static String ACTIVITY_FACEBOOK = "com.facebook.katana.activity.composer.ImplicitShareIntentHandler";
	private static String ACTIVITY_TWITTER_1 = "com.twitter.android.PostActivity";
	private static String ACTIVITY_TWITTER_2 = "com.twitter.applib.PostActivity";

	// Context
    private static Activity mContext = null;
	
    // Obj
	private static boolean bDebug = false;
	
	private static ShareIntent mAdapter = null;
	
	private WindowManager mWm = null;

	public ShareIntent(Context context) {
		// Throws ClassCastException unless the context is an Activity.
		mContext = (Activity)context;
        mAdapter = this;
    }
	
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        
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
    
    public void share(Hashtable<String, String> info) {
    	try {
    		final String type = info.get("type");
    		final String text = info.get("text");
    		// A null info or type throws here and is logged through LogE; an unknown type does
    		// nothing.
    		if(type.equals("twitter")) {
    			_navigateToTwitter(text);
    		} else if(type.equals("facebook")) {
    			_navigateToFacebook(text, info.get("url"));
    		} else if(type.equals("line")) {
    			_navigateToLine(text);
    		}  else if(type.equals("url")) {
    			// Unlike review, this starts the activity on the calling thread. A missing url or
    			// no matching handler throws, and the error is logged below.
    			PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.get("url"))));
    		} else if(type.equals("review")) {
    			PluginWrapper.runOnMainThread(new Runnable() {
    				public void run() {
    					try {
		    				new AlertDialog.Builder(PluginWrapper.getContext())
						    .setTitle("プレイありがとうございます！")
						    .setMessage("レビューをお願いします！\n今後の励みになります！")
						    .setPositiveButton("レビューする！",
						        new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int whichButton) {
						            	// The negative button has no action, and either button
						            	// closes the dialog.
						            	openReview();
						            }
						        })
						    .setNegativeButton("また今度", new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface dialog, int whichButton) {
						    		
						    	}
						     })
						    .show();
    					} catch(Exception e) {
    						Log.d("escape", "showReviewPopup thread : " + e.getMessage());
    					}
    				}
    			});
    		}
    	} catch(Exception e) {
    		// The log label names another method. Failures from every type land here except those
    		// caught inside the review runnable and openReview.
    		LogE("showBannerOnBottom : " + e.getMessage(), e);
    	}
    }
    
    public static void openReview() {
    	try {
			// If no app handles market URIs, the ActivityNotFoundException is caught and logged.
			PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.tellenex.android.escape&reviewId=0")));
		} catch(Exception e) {
			Log.d("escape", "openReview : " + e.getMessage());
		}
    }
    
    public String getPluginVersion() {
    	return "0.1";
    }
    
    public String getSDKVersion() {
    	// Returns the SIM country ISO code, or empty if the lookup throws.
    	String code = "";
    	try {
    		TelephonyManager tm = (TelephonyManager) PluginWrapper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    		code = tm.getSimCountryIso();
    	} catch(Exception e) {
    		Log.d(LOG_TAG, "getCountryCode : " + e.getMessage());
    	}
    	return code;
    }
    
    
    private void _navigateToLine(String text) {
    	// The text is URL-encoded, so reserved characters such as '#' or '&' stay in the message.
    	PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/R/msg/text/" + Uri.encode(text))));
    }
    
    private void _navigateToFacebook(String text, String url) {
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	// Text and url are joined by a space; a missing url appends the string "null".
    	intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
    	intent.setType("text/plain");
    	
        List<ResolveInfo> activityList = PluginWrapper.getContext().getPackageManager().queryIntentActivities(intent, 0);
        for (final ResolveInfo app : activityList) {
            // The first resolved activity with the known class name wins, and the method returns.
            if (ACTIVITY_FACEBOOK.equals(app.activityInfo.name)) {
            	
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setClassName("com.facebook.katana", app.activityInfo.name);
                // setComponent replaces the class set just above, so the target package is the
                // resolved one, not the hard-coded one.
                intent.setComponent(name);
            	
                PluginWrapper.getContext().startActivity(intent);
                return;
            }
        }
        
        // Without the app, the mobile site opens without the text or url.
        PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com")));
    }
    
    private void _navigateToTwitter(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        
        intent.putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> activityList = PluginWrapper.getContext().getPackageManager().queryIntentActivities(intent, 0);
        for (final ResolveInfo app : activityList) {
        	
        	
            // Either Twitter class name matches, and the first one found is used.
            if (ACTIVITY_TWITTER_1.equals(app.activityInfo.name) || ACTIVITY_TWITTER_2.equals(app.activityInfo.name)) {
            	
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if(ACTIVITY_TWITTER_1.equals(app.activityInfo.name)) {
                	intent.setClassName("com.twitter.android", app.activityInfo.name);
                } else {
                	intent.setClassName("com.twitter.applib", app.activityInfo.name);
                }
                // As on the Facebook path, this component replaces the class name chosen above.
                intent.setComponent(name);
            	
                PluginWrapper.getContext().startActivity(intent);
                return;
            }
        }
        
        // The fallback compose page gets the text URL-encoded, as on the LINE path.
        PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.twitter.com/compose/tweet?status=" + Uri.encode(text))));
    }
	
}

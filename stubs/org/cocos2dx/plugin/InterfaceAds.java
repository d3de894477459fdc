// Stand-in for cocos2d-x's plugin protocol library (not served by any registry): the ads protocol
// that the engine calls on an ads plugin.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAds {
    void configDeveloperInfo(Hashtable<String, String> devInfo);
    void showAds(Hashtable<String, String> adsInfo, int pos);
    void hideAds(Hashtable<String, String> adsInfo);
    void queryPoints();
    void spendPoints(int points);
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}

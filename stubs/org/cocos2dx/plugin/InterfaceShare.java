// Stand-in for cocos2d-x's plugin protocol library (not served by any registry): the share protocol
// that the engine calls on a share plugin.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceShare {
    void configDeveloperInfo(Hashtable<String, String> devInfo);
    void share(Hashtable<String, String> info);
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}

// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}

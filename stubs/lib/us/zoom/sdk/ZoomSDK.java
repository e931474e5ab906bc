// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

import android.content.Context;

/** The SDK entry point: initialise it, then join meetings through its meeting service. */
public class ZoomSDK {
    private static ZoomSDK instance;
    private final MeetingService meetingService = new MeetingService();
    private boolean initialized;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) instance = new ZoomSDK();
        return instance;
    }

    /** Answers the listener at once: success (0) when both key and secret are given, else 1. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean ok = params != null && params.appKey != null && params.appSecret != null
                && !params.appKey.isEmpty() && !params.appSecret.isEmpty();
        initialized = ok;
        listener.onZoomSDKInitializeResult(ok ? 0 : 1, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}

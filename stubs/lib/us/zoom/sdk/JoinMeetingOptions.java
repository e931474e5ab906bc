// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

public class JoinMeetingOptions {
    public int invite_options;
    public int meeting_views_options;
}

// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}

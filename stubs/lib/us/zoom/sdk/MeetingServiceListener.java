// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}

// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which is not served: only the members the app calls.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins one meeting at a time and reports each status change to its listeners: joining goes
 * connecting, then in meeting; leaving goes disconnecting, then idle.
 */
public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private JoinMeetingParams current;

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** 0 when the join starts; 1 (and a failed status) without a meeting number. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null || params.meetingNo == null || params.meetingNo.isEmpty()) {
            setStatus(MeetingStatus.MEETING_STATUS_FAILED);
            return 1;
        }
        current = params;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return 0;
    }

    /** Leaves the meeting in progress, as the meeting screen's leave button does. */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) return;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        current = null;
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** The meeting number joined, or null outside a meeting. */
    public String getCurrentMeetingNumber() {
        return current == null ? null : current.meetingNo;
    }

    private void setStatus(MeetingStatus next) {
        status = next;
        for (MeetingServiceListener l : new ArrayList<>(listeners)) l.onMeetingStatusChanged(next, 0, 0);
    }
}

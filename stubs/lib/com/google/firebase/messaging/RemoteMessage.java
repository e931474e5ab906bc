// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging
// (firebase-messaging), which is delivered from Google's servers. A message here is made from a Bundle:
// its string pairs are the data payload, except "notification.title" and "notification.body", which
// make the notification payload. Only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String TITLE = "notification.title";
    static final String BODY = "notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(TITLE) && !key.equals(BODY)) data.put(key, (String) value);
        }
        notification = bundle.containsKey(TITLE) || bundle.containsKey(BODY)
                ? new Notification(bundle.getString(TITLE), bundle.getString(BODY)) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null when the message carries data only. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

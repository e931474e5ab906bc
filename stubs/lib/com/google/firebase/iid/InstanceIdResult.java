// Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase Instance ID (firebase-iid), whose
// real token comes from Google's servers. Only the members the app calls.
package com.google.firebase.iid;

/** The instance id of this app installation and its messaging token. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}

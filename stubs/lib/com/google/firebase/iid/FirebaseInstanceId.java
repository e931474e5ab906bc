// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase Instance ID (firebase-iid). The
// real one registers the installation with Google's servers to get a token; this one makes the id and
// token on this machine, once per process, and hands them back through a completed Task of the served
// play-services-tasks. Only the members the app calls.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        token = id + ":local-" + UUID.randomUUID();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getId() {
        return id;
    }

    /** The id and token; the task is already complete, so listeners run on the main thread's next turn. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}

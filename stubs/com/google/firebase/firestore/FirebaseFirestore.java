// Stand-in for Cloud Firestore, which no public registry serves: a small in-memory database that
// keeps documents by collection path, answers queries for real (see Query) and tells listeners of
// each write that changes their result. Nothing is sent over the network.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Collection path, then document id, then the document's fields. */
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    /** The snapshot listeners not yet removed; each runs again after every write. */
    final List<Runnable> listeners = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Forgets every document. */
    public void clearPersistence() {
        // Works at any time and returns nothing here. Firestore's clearPersistence returns a Task
        // that fails unless the instance is not yet started or has been terminated.
        collections.clear();
    }

    /** Runs the listener on the main thread, unless it is removed first. */
    void deliver(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.run();
            }
        });
    }
}

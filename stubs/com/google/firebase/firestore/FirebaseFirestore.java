// Stand-in for Cloud Firestore, which no public registry serves: a small in-memory database that
// keeps documents by collection path and answers queries for real (see Query). Nothing is sent
// over the network.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Collection path, then document id, then the document's fields. */
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Forgets every document. */
    public void clearPersistence() {
        collections.clear();
    }
}

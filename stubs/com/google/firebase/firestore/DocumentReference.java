// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Stores the document, replacing any with the same id. */
    public void set(Map<String, Object> data) {
        // set returns nothing in this stub, unlike Firestore, whose set returns a Task that
        // completes once the write is committed.
        Map<String, Map<String, Object>> documents = firestore.collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            firestore.collections.put(collectionPath, documents);
        }
        documents.put(id, new HashMap<>(data));
        for (Runnable listener : firestore.listeners) {
            firestore.deliver(listener);
        }
    }
}

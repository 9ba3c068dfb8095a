// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<QueryDocumentSnapshot> documents;
    private final List<QueryDocumentSnapshot> previous;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<QueryDocumentSnapshot> previous) {
        this.documents = documents;
        this.previous = previous;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    /** The previous result's documents REMOVED from the last, then every document ADDED at its index. */
    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        // Firestore reports only what differs, with MODIFIED for changed documents. Here every
        // delivery removes the whole old list and adds the whole new one.
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = previous.size() - 1; i >= 0; i--) {
            changes.add(new DocumentChange(DocumentChange.Type.REMOVED, previous.get(i), i, -1));
        }
        for (int i = 0; i < documents.size(); i++) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, documents.get(i), -1, i));
        }
        return changes;
    }
}

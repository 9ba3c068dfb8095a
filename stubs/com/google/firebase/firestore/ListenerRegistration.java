// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}

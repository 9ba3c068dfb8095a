// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore), which raises none.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}

// Stand-in for com.google.firebase.FirebaseNetworkException (a caught type only).
package com.google.firebase;

public class FirebaseNetworkException extends Exception {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}

// Stand-in for Firebase Auth's FirebaseAuthException; field b = the error code.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public final String b;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.b = errorCode;
    }
}

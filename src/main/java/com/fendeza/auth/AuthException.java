/*
 * Wraps an underlying failure as an ExecutionException and carries the AuthError that classifies
 * it in a public field.
 */
package com.fendeza.auth;

import app.auth.AuthError;

import java.util.concurrent.ExecutionException;

/**
 * Signals authentication / authorization error.
 */
public class AuthException extends ExecutionException {
    public final AuthError authError;

    public AuthException(AuthError authError, Throwable cause) {
        super(cause);
        this.authError = authError;
    }
}

package com.fendeza.model;

import java.io.IOException;

/**
 * Unchecked failure to read a bundled catalogue resource.
 */
public class BarParserException extends RuntimeException {
    /**
     * Unchecked, so catalogue reading can pass it on without throws clauses; getCause() returns
     * the IOException.
     */
    public BarParserException(IOException cause) {
        super(cause);
    }
}

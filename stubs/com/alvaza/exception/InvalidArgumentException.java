// Stands in for the video engine (renderer): its invalid-argument error. Unchecked, so that every
// call site that catches it compiles (see the engine notes, checked-exception evidence).
package com.alvaza.exception;

public class InvalidArgumentException extends RuntimeException {
    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stands in for the video engine (renderer): its invalid-state error (unchecked, like
// InvalidArgumentException).
package com.alvaza.exception;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException(String message) {
        super(message);
    }
}

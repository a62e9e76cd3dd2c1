// Stand-in for vivo push's UnvarnishedMessage (com.vivo.push; a vendor push service not served by
// Maven Central and not reachable here): a pass-through message and its text.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private final String message;

    public UnvarnishedMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

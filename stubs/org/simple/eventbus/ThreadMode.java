// Stand-in for AndroidEventBus (org.simple.eventbus, not served by Maven Central): the thread a
// subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread: at once when posted there, else through the main looper. */
    MAIN,
    /** On the thread that posts. */
    POST,
    /** On a background thread. */
    ASYNC
}

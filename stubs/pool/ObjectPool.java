// Stand-in for the video engine's object pool: keeps up to maxSize released objects for reuse.
package pool;

import java.util.ArrayDeque;

public class ObjectPool {
    private final int maxSize;
    private final ArrayDeque<Object> free = new ArrayDeque<>();

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** A released object, or null when none is kept. */
    public synchronized Object acquire() {
        return free.poll();
    }

    /** False when the pool is full or already holds it. */
    public synchronized boolean release(Object o) {
        if (o == null || free.size() >= maxSize || free.contains(o)) {
            return false;
        }
        free.push(o);
        return true;
    }
}

/*
 * Keeps one static AtomicLong, so any thread can take the next id without locking.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Describes one load task. Task ids come from one counter shared by every load, so they rise.
 */
public final class TaskParams {
    public static final AtomicLong idCounter = new AtomicLong();
}

/*
 * Lets a callback hand a value back, as ChannelCallback does with JSON strings.
 */
package unnamed;

import java.io.Serializable;

/** A mutable reference shared between a task and its caller. */
public final class BodyHolder implements Serializable {
    public Object value;
}

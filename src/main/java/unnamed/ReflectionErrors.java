/*
 * Turns a failed reflective call into an unchecked RuntimeException whose message ends with the
 * method, keeping the cause.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectionErrors {
    /**
     * A reflective call that cannot be made is a fault: it throws, naming the method.
     */
    public static void report(String message, Method method, ReflectiveOperationException cause) {
        throw new RuntimeException(message + method, cause);
    }
}

/*
 * Receives an operation's outcome: success with a value, or error with code, message and details.
 */
package unnamed;

/**
 * Where an operation's answer goes.
 */
public interface OperationResult {
    void success(Object result);

    void error(String code, String message, Object details);
}

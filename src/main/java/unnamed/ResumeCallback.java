/*
 * Receives a Throwable cause when invoked.
 */
package unnamed;

public interface ResumeCallback {
    void invoke(Throwable cause);
}

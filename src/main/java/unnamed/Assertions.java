/*
 * Pairs two precondition helpers, which throw unchecked exceptions, with an abstract request whose
 * subclasses supply arguments by key, a result holder, the method name and whether a transaction
 * id is present.
 */
package unnamed;

/**
 * The static checks, which throw when a condition is false; instances are the operations of one
 * database request, read from wherever the request came.
 */
public abstract class Assertions {
    public final int kind;

    public Assertions(int kind) {
        this.kind = kind;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public abstract Object getArgument(String key);

    public abstract OperationResult getResult();

    public abstract boolean hasTransactionId();

    public abstract String getMethodName();
}

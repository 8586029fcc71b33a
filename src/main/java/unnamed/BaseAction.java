/*
 * A base for function objects that records only their argument count.
 */
package unnamed;

/**
 * A function object taking arity arguments.
 */
public abstract class BaseAction {
    public final int arity;

    public BaseAction(int arity) {
        this.arity = arity;
    }
}

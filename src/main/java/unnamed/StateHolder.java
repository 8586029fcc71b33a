/*
 * Pairs a fixed parent StateMachine with a replaceable current StateEntry.
 */
package unnamed;

public final class StateHolder {
    public final StateMachine parent;
    public StateEntry state;

    public StateHolder(StateMachine parent) {
        this.parent = parent;
    }
}

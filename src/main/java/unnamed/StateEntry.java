package unnamed;

/**
 * One state of a StateMachine.
 */
public class StateEntry {
}

package unnamed;

/**
 * Owns the states its holders move through.
 */
public class StateMachine {
}

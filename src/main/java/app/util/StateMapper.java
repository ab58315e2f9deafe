/*
 * Shifts a one-based state number to a zero-based index: state 1 gives 0 and state 9 gives 8.
 */
package app.util;

/**
 * Maps an automator state (1 idle ... 9 failed) to the step index the step runner switches on.
 */
public final class StateMapper {
    public static int indexOf(int state) {
        return state - 1;
    }
}

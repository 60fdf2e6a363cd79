/*
 * Declares two callbacks that take a RotaryScrollEvent, onPreRotaryScrollEvent and
 * onRotaryScrollEvent, each returning a boolean.
 */
package ui.input;

import m0.j_2;

public interface RotaryScrollHandler extends j_2 {
    boolean onPreRotaryScrollEvent(RotaryScrollEvent event);

    boolean onRotaryScrollEvent(RotaryScrollEvent event);
}

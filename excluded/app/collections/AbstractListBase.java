/*
 * Adds nothing of its own; list helpers inherit everything from AccessibilityUtils.
 */
package app.collections;

import util.AccessibilityUtils;

public abstract class AbstractListBase extends AccessibilityUtils {
}

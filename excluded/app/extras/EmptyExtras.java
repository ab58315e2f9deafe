/*
 * Exposes one shared Extras through INSTANCE; the subclass itself adds no entries or behavior.
 */
package app.extras;

import common.Extras;

public final class EmptyExtras extends Extras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}

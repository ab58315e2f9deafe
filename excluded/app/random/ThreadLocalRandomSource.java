/*
 * Hands out the Random stored in randomHolder; if the holder returns nothing, the null check fails
 * before the cast.
 */
package app.random;

import checks.NullChecks;

import threads.ThreadLocalHolder;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {
    public final ThreadLocalHolder randomHolder = new ThreadLocalHolder(2);

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        NullChecks.checkValueNotNull(obj, "get(...)");
        return (Random) obj;
    }
}

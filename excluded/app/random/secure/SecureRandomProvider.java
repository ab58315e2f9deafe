/*
 * Returns the calling thread's ThreadLocalRandom, so each thread gets its own generator with no
 * shared state or locking between threads.
 */
package app.random.secure;

import checks.NullChecks;

import app.random.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class SecureRandomProvider extends RandomSource {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        NullChecks.checkValueNotNull(threadLocalRandom, "current(...)");
        return threadLocalRandom;
    }
}

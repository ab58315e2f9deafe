/*
 * Maps any non-null input to a random Integer; the input is only null-checked.
 */
package app.collections;

import checks.ParamChecks;
import functions.ValueMapper;
import app.random.RandomProvider;
import random.RandomSource;

public final class RandomIdProvider implements ValueMapper {
    @Override
    public final Object map(Object it) {
        ParamChecks.checkNotNull(it, "it");
        RandomSource source = RandomProvider.instance;
        // With nextInt(n) giving 0 to n-1, adding 65536 yields 65536 to 2147483647, so results
        // never fall below 65536 and never overflow.
        return Integer.valueOf(RandomProvider.instance.random().nextInt(2147418112) + 65536);
    }
}

/*
 * Chooses one process-wide RandomSource when the class loads: the holder-backed source when the
 * reported SDK version is below 34, and otherwise, including a null version, the ThreadLocalRandom
 * source.
 */
package app.random;

import app.random.secure.SecureRandomProvider;

import platform.PlatformInfo;

public abstract class RandomProvider {
    public static final RandomSource instance;

    static {
        Integer sdkVersion = PlatformInfo.sdkVersion;
        instance = sdkVersion != null && sdkVersion.intValue() < 34 ? new ThreadLocalRandomSource() : new SecureRandomProvider();
    }

    public RandomProvider() {
    }

    public RandomProvider(int i) {
    }
}

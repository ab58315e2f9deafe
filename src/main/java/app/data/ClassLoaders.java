/*
 * Builds a DelegateLastClassLoader, which searches its own class path before the given parent
 * loader; prepare does nothing.
 */
package app.data;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders
{

    public static void prepare() {
    }

    public static DelegateLastClassLoader createDelegateClassLoader(final ClassLoader parent, final String classPath) {
        return new DelegateLastClassLoader(classPath, parent);
    }
}

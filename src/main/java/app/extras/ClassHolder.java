/*
 * Holds one Class reference in a final field set once at construction.
 */
package app.extras;

public final class ClassHolder {
    public final Class clazz;

    public ClassHolder(Class cls) {
        this.clazz = cls;
    }
}

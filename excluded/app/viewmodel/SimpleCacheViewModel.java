/*
 * Keeps an ObjectArray cache for the ViewModel's lifetime and empties it in onCleared, which only
 * completes when the cache is already empty.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.ObjectArray;

import core.ModelFactory;

public class SimpleCacheViewModel extends ViewModel {
    public static final ModelFactory CAPACITY = new ModelFactory(10);
    public final ObjectArray cache = new ObjectArray();

    @Override
    public final void onCleared() {
        ObjectArray objectArray = this.cache;
        int size = objectArray.size;
        // Any stored entry is rejected; only an empty cache can be cleared
        if (size > 0) {
            // getClass dereferences the first slot, so a null entry ends in NullPointerException
            // rather than the ClassCastException below.
            objectArray.values[0].getClass();
            throw new ClassCastException();
        }
        // Only reached with size 0, so the loop runs no iterations and the method just sets size
        // to 0.
        Object[] values = objectArray.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        objectArray.size = 0;
    }
}

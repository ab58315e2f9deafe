/*
 * Fluent writer of long, int or object values keyed by FieldDescriptor; only the object form
 * declares no IOException.
 */
package app.field;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeLong(FieldDescriptor fieldDescriptor, long j) throws IOException;

    ValueWriter writeInt(FieldDescriptor fieldDescriptor, int i) throws IOException;

    ValueWriter writeObject(FieldDescriptor fieldDescriptor, Object obj);
}

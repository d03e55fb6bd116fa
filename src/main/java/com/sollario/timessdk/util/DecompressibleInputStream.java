/*
 * An ObjectInputStream that checks each class descriptor read from the stream against the locally
 * loaded class. When that class exists locally and its serialVersionUID differs, the local
 * descriptor is used, so the version mismatch doesn't stop deserialization. Unknown classes and
 * matching UIDs keep the stream's descriptor.
 */
package com.sollario.timessdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class DecompressibleInputStream extends ObjectInputStream {
    public DecompressibleInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    public final ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass osc = super.readClassDescriptor();
        Class localClass;
        try {
            // A class that can't be loaded keeps the stream descriptor, and later class resolution
            // deals with it.
            localClass = Class.forName(osc.getName());
        } catch (ClassNotFoundException e) {
            return osc;
        }

        // lookup returns null for a class that isn't Serializable, and the stream descriptor is
        // then kept.
        ObjectStreamClass localDesc = ObjectStreamClass.lookup(localClass);

        if (localDesc != null) {
            final long localSUID = localDesc.getSerialVersionUID();
            final long streamSUID = osc.getSerialVersionUID();

            // Prefer the local class descriptor when the serialVersionUIDs differ
            if (streamSUID != localSUID) {
                return localDesc;
            }
        }

        return osc;
    }
}

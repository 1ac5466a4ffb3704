package com.brarerex.matching.licensing;

import com.sun.jna.ptr.ByReference;

/**
 * A native character buffer of a fixed size, filled by the licensing library and read back as a
 * C string.
 */
public class StringByReference extends ByReference {

    public StringByReference(final int size) {
        super(size);
        getPointer().clear(size);
    }

    /**
     * @return the text the library wrote, "" when it wrote nothing.
     */
    public String getValue() {
        return getPointer().getString(0);
    }
}

package com.brarerex.standardisation.api.types;

import com.brarerex.standardisation.api.enums.DataType;

/**
 * <p>Represents an individual piece of input data to be standardised.
 * <p>The {@code dataType} is a constant which describes the {@code content}.
 */
public final class Field {
    private final String content;
    private final DataType dataType;

    /**
     * Creates a {@code Field} from the specified {@code content} and {@code dataType}
     *
     * @param content  the input data
     * @param dataType the type of the input data
     */
    public Field(final String content, final DataType dataType) {
        this.content = content;
        this.dataType = dataType;
    }

    /**
     * Getter for {@code content}.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Getter for {@code dataType}.
     *
     * @return the data type
     */
    public DataType getDataType() {
        return dataType;
    }
}

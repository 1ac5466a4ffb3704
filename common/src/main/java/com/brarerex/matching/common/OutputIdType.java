/*
 * Maps each output id kind to its "$"-prefixed label, and looks a kind up from such a label.
 */
package com.brarerex.matching.common;

public enum OutputIdType
{
    RECORD_ID("$RECORD_ID"),
    SOURCE_ID("$SOURCE_ID"),
    CLUSTER_ID("$CLUSTER_ID"),
    MATCH_STATUS("$MATCH_STATUS");

    private final String type;

    OutputIdType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Matching ignores case and returns null when no label matches; a null argument throws
     * NullPointerException from toUpperCase.
     */
    public static OutputIdType getTypeDefByType(String type)
    {
        OutputIdType result = null;

        for (OutputIdType v : OutputIdType.values()) {
            if (v.getType()
                 .equalsIgnoreCase(type.toUpperCase())) {
                result = v;
                break;
            }
        }

        return result;
    }

}

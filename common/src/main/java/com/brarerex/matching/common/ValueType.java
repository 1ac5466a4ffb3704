/*
 * Names the value types, each with a lowercase label, and maps a free-text type name to one of
 * them.
 */
package com.brarerex.matching.common;

public enum ValueType
{
    INT("integer"),
    CHAR("char"),
    STRING("string"),
    DOUBLE("double"),
    LONG("long"),
    DATE("date"),
    NULL("null"),
    IDENTITY("identity");

    private final String type;

    ValueType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public static ValueType getTypeDefByType(String type)
    {
        // Falls back to STRING when nothing matches; the first constant whose label equals or
        // contains the lowercased input wins, so "int" gives INT via "integer".
        ValueType result = STRING;
        for (ValueType v : ValueType.values())
        {
            if ((v.getType()).equalsIgnoreCase(type.toLowerCase()) || (v.getType()).contains(type.toLowerCase()))
            {
                result = v;
                break;
            }
            else if (type.contains(IDENTITY.getType()))
            {
                // Strips the identity marker and looks up the rest, so "long identity" gives LONG.
                result = getTypeDefByType(type.toLowerCase().replace(IDENTITY.getType().toLowerCase(), "").trim());
                break; // break out of loop, we do not need to loop the enum again.
            }
        }
        return result;
    }
}

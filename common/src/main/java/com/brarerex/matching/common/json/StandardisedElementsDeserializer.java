/*
 * Reads a JSON array of objects, each with an elementModifier name and a value, back into a map
 * keyed by the enum; this is the reverse of the matching serializer.
 */
package com.brarerex.matching.common.json;

import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.StandardisedElement;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class StandardisedElementsDeserializer extends JsonDeserializer<Map<ElementModifier, StandardisedElement>>
{
    @Override
    public Map<ElementModifier, StandardisedElement> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        final JsonNode standardisedElementsNode = jsonParser.getCodec().readTree(jsonParser);
        // EnumMap keeps entries in the enum's declaration order; an empty array gives an empty
        // map.
        final Map<ElementModifier, StandardisedElement> standardisedElements = new EnumMap<>(ElementModifier.class);

        for (int i = 0; i < standardisedElementsNode.size(); i++)
        {
            final JsonNode stElementNode = standardisedElementsNode.get(i);
            // A repeated modifier overwrites the earlier entry, and a name that is not an
            // ElementModifier constant makes valueOf throw IllegalArgumentException.
            standardisedElements.put(
                ElementModifier.valueOf(stElementNode.get("elementModifier").textValue()),
                new StandardisedElement(stElementNode.get("value").textValue())
            );
        }

        return standardisedElements;
    }
}

/*
 * Writes a map of element modifiers to standardised elements as a JSON array rather than a JSON
 * object, with one small object per entry holding the modifier name and the element's value.
 */
package com.brarerex.matching.common.json;

import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.StandardisedElement;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Map;

public class StandardisedElementsSerializer extends JsonSerializer<Map<ElementModifier, StandardisedElement>>
{
    /**
     * These field names must match the literal strings the deserializer reads back.
     */
    public static final String ELEMENT_MODIFIER = "elementModifier";
    public static final String VALUE = "value";

    @Override
    public void serialize(Map<ElementModifier, StandardisedElement> standardisedElements,
                          JsonGenerator jsonGenerator,
                          SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        jsonGenerator.writeStartArray();
        for(Map.Entry<ElementModifier, StandardisedElement> entry : standardisedElements.entrySet()) {
            jsonGenerator.writeStartObject();
            // The key is written with toString and read back with valueOf, so the round trip holds
            // only while toString returns the constant name.
            jsonGenerator.writeStringField(ELEMENT_MODIFIER, entry.getKey().toString());
            jsonGenerator.writeStringField(VALUE, entry.getValue().getValue());
            jsonGenerator.writeEndObject();
        }
        jsonGenerator.writeEndArray();
    }
}

/*
 * Checks that an Element holding two standardised forms in an EnumMap, the plain value under NONE
 * and a root name under ROOTNAME, is written to JSON by a default Jackson ObjectMapper and read
 * back equal.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Records travel through the match store as JSON, so an Element must come back as it went in.
 */
public class ElementJsonTest
{
    @Test
    public void elementSurvivesJsonRoundTripWithEveryModifier() throws Exception
    {
        Map<ElementModifier, StandardisedElement> values = new EnumMap<>(ElementModifier.class);
        values.put(ElementModifier.NONE, new StandardisedElement("BOB"));
        values.put(ElementModifier.ROOTNAME, new StandardisedElement("ROBERT"));
        Element element = new Element(values, ElementType.FORENAMES);

        ObjectMapper mapper = new ObjectMapper();
        Element read = mapper.readValue(mapper.writeValueAsString(element), Element.class);

        assertEquals(element, read);
        // Looks the entry up by its enum key on the copy that was read back, so the map keys must
        // deserialise as ElementModifier constants and not merely compare equal through Element.
        assertEquals("ROBERT", read.getStandardisedElements().get(ElementModifier.ROOTNAME).getValue());
    }
}

/*
 * Converts a Record to and from JSON with the Jackson streaming API, using the injected
 * ObjectMapper's factory rather than data binding. The JSON is one object with a field per element
 * group label. Each label holds an array of single-field objects keyed by element type name, and
 * each of those maps modifier names to text, shaped like {"label":[{"TYPE":{"MODIFIER":"text"}}]}.
 * serialize writes this through nested writer helpers and deSerialize walks it token by token with
 * matching readers, so any change to the written shape needs the same change in the readers'
 * nextToken steps.
 */
package com.brarerex.matching.dataconnector.matchstore.serializers;

import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.StandardisedElement;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Record Serializer
 */
@Component("recordSerializer")
public class RecordSerializer {

   /**
    * This is only the buffer's starting capacity; ByteArrayOutputStream grows past it for larger
    * records.
    */
   private static final int DEFAULT_BUFFER_SIZE = 2048;
   /**
    * Taken from the mapper so generators and parsers use that mapper's factory settings.
    */
   private final JsonFactory factory;

   /**
    * All args constructor.
    *
    * @param mapper ObjectMapper.
    */
   @Autowired
   public RecordSerializer(ObjectMapper mapper) {
      this.factory = mapper.getFactory();
   }

   /**
    * Serialize Record to String.
    *
    * @param record Record to serialize.
    * @return Record as String.
    */
   public String serialize(Record record) {
      // The inner try closes the generator before the stream.
      try (ByteArrayOutputStream outstream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE)) {
         try (JsonGenerator generator = this.factory.createGenerator(outstream)) {

            // The outer object gets one field per element group, in the order getElementGroups
            // returns them.
            generator.writeStartObject();
            for (ElementGroup eg : record.getElementGroups()) {
               writeElementGroup(generator, eg);
            }
            generator.writeEndObject();
            generator.flush();

            // toString runs after the explicit flush, so the buffer already holds all generated
            // bytes. It decodes them as UTF-8, the charset deSerialize uses to encode the string
            // again.
            return outstream.toString("UTF-8");
         } catch (IOException e) {
            // Both catch blocks turn the checked IOException into IllegalArgumentException with
            // the cause attached.
            throw new IllegalArgumentException("Error serializing Record", e);
         }
      } catch (IOException e) {
         throw new IllegalArgumentException("Error serializing Record", e);
      }
   }

   private static void writeElementGroup(JsonGenerator generator, ElementGroup elementGroup)
         throws IOException {

      generator.writeFieldName(elementGroup.getLabel());
      generator.writeStartArray();
      for (Element element : elementGroup.getElements()) {
         writeElement(generator, element);
      }
      generator.writeEndArray();
   }

   private static void writeElement(JsonGenerator generator, Element element) throws IOException {

      generator.writeStartObject();
      // Each element is wrapped in its own object whose single field is the ElementType name,
      // which readElement maps back with valueOf.
      generator.writeFieldName(element.getElementType().name());
      // An element with no standardised elements writes an empty object here. readElement reads
      // that back as null and the group drops it.
      generator.writeStartObject();
      for (Map.Entry<ElementModifier, StandardisedElement> kvp : element.getStandardisedElements()
            .entrySet()) {
         ElementModifier modifier = kvp.getKey();
         StandardisedElement value = kvp.getValue();
         generator.writeStringField(modifier.name(), value.getValue());
      }
      generator.writeEndObject();
      generator.writeEndObject();
   }

   /**
    * Deserialize string to Record.
    *
    * @param json json string.
    * @param recId Record ID.
    * @param sourceId Source ID.
    * @param clusterId ClusterId.
    * @return deserialized Record.
    */
   public Record deSerialize(String json, String recId, int sourceId,
         Integer clusterId) {
      // Encodes the string to UTF-8 bytes so the parser reads the same charset that serialize
      // decoded from.
      final byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
      try (JsonParser parser = this.factory.createParser(new ByteArrayInputStream(bytes))) {
         // Initialise the parser.
         parser.nextToken();

         List<ElementGroup> elementGroups = new ArrayList<>();

         // After the opening START_OBJECT, the next token is either END_OBJECT, which gives a
         // Record with no element groups, or the FIELD_NAME of the first group label.
         if (parser.nextToken() == JsonToken.END_OBJECT) {
            final Record newRecord = new Record(recId, sourceId);
            newRecord.setClusterId(clusterId);
            // Empty record;
            return newRecord;
         }

         // Each readElementGroup call returns with the parser on that group's END_ARRAY, so the
         // loop's next token is either the next group label or the closing END_OBJECT.
         do {
            elementGroups.add(readElementGroup(parser));
         } while (parser.nextToken() != JsonToken.END_OBJECT);

         final Record newRecord = new Record(recId, sourceId, elementGroups);
         newRecord.setClusterId(clusterId);
         return newRecord;

      } catch (IOException e) {
         throw new IllegalArgumentException("Error deserializing Record");
      }
   }

   private static ElementGroup readElementGroup(JsonParser parser) throws IOException {
      // Entered with the parser on the group's FIELD_NAME, so getCurrentName gives the label.
      final String groupLabel = parser.getCurrentName();

      // Enter Array
      parser.nextToken();

      // The first token inside the array is END_ARRAY for an empty group, otherwise the
      // START_OBJECT of the first element wrapper.
      final JsonToken jsonToken = parser.nextToken();

      if (jsonToken == JsonToken.END_ARRAY) {
         // We have an empty ElementGroup
         return new ElementGroup(groupLabel);
      }

      final List<Element> elements = new ArrayList<>();

      // For each element the parser moves from the wrapper START_OBJECT to the type FIELD_NAME,
      // readElement leaves it on the inner END_OBJECT, and the next step reaches the wrapper
      // END_OBJECT. For [{"T":{"M":"v"}}] the tokens run {, T, {, M, v, }, } and then ] ends the
      // loop.
      do {
         // Element type field name
         parser.nextToken();
         // should have current Name

         Element element = readElement(parser);
         if (element != null) {
            elements.add(element);
         }

         // End Object
         parser.nextToken();

      } while (parser.nextToken() != JsonToken.END_ARRAY);

      return new ElementGroup(groupLabel, elements);
   }

   private static Element readElement(JsonParser parser) throws IOException {
      String elementTypeStr = parser.getCurrentName();

      // An unknown type name makes Enum.valueOf throw IllegalArgumentException. It leaves
      // deSerialize as is, since only IOException is caught there.
      final ElementType elementType = ElementType.valueOf(elementTypeStr);

      // Start Object for StandardisedElements
      parser.nextToken();

      // An empty inner object gives null, which readElementGroup skips, so such elements are lost
      // on the round trip.
      if (parser.nextToken() == JsonToken.END_OBJECT) {
         // We have a null for this Element Type
         return null;
      }

      final Map<ElementModifier, StandardisedElement> standardisedElements =
            new EnumMap<>(ElementModifier.class);

      do {
         final String modifier = parser.getCurrentName();
         // nextTextValue steps onto the value and returns its text, or null when the token is not
         // a string. The loop condition then moves to the next modifier name or the closing
         // END_OBJECT.
         final String value = parser.nextTextValue();
         final ElementModifier elementModifier = ElementModifier.valueOf(modifier);
         // A repeated modifier name overwrites its earlier value in the map.
         standardisedElements.put(elementModifier, new StandardisedElement(value));
      } while (parser.nextToken() != JsonToken.END_OBJECT);

      return new Element(standardisedElements, elementType);
   }
}

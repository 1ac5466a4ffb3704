/*
 * Writes a ConnectionConfigModel as a JSON object holding the connection type's enum name and a
 * nested connectionSettings object. Each setting value is passed through MaskingUtil.mask with its
 * key before it is written.
 */
package com.brarerex.matching.api.rest.model;

import com.brarerex.matching.api.rest.model.data.ConnectionConfigModel;
import com.brarerex.matching.api.rest.utils.MaskingUtil;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Map;

public class MaskingSerializer extends JsonSerializer<ConnectionConfigModel> {

	@Override
	public void serialize(final ConnectionConfigModel configModel, final JsonGenerator generator, final SerializerProvider serializers) throws IOException {

		generator.writeStartObject();
		generator.writeFieldName("connectionType");
		generator.writeString(configModel.getConnectionType().name());

		generator.writeFieldName("connectionSettings");
		generator.writeStartObject();

		// Settings come out in the map's iteration order; a null settings map or connection type
		// would throw before anything is closed.
		for (Map.Entry<String, String> entry : configModel.getConnectionSettings().entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// The key goes to mask as well, so how a value is masked can depend on which setting
			// it belongs to.
			value = MaskingUtil.mask(key, value);
			generator.writeStringField(key, value);
		}

		// Closes connectionSettings first, then the outer object, matching the two start calls in
		// reverse.
		generator.writeEndObject();

		generator.writeEndObject();
	}
}

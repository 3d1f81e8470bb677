/*
 * Lets Gson read and write Joda DateTime values as ISO 8601 strings.
 */
package org.videolan.vlc.media.youtube.common;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public final class JodaTimeConverter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

	@Override
	public DateTime deserialize(JsonElement je, Type type, JsonDeserializationContext context) throws JsonParseException {
		String dateInJson = je.getAsJsonPrimitive().getAsString();
		// An empty string yields a null field instead of a parse error; any other text goes to the
		// DateTime constructor, which throws on a string it cannot parse.
		if (TextUtils.isEmpty(dateInJson)) {
			return null;
		} else {
			return new DateTime(dateInJson);
		}
	}

	@Override
	public JsonElement serialize(DateTime src, Type type, JsonSerializationContext context) {
		// toString writes ISO 8601, so deserialize reads back what this writes.
		return new JsonPrimitive(src.toString());
	}
}

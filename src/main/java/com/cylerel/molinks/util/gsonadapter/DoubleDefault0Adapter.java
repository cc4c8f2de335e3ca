/*
 * Gson deserializer that reads JSON null or an empty string as 0.0 and parses any other value as a
 * double.
 */
package com.cylerel.molinks.util.gsonadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 空字符串或null按0解析，其他非数字仍然报错
 */
public class DoubleDefault0Adapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // isJsonNull is tested first, because getAsString on a JSON null would throw; " " is
            // not empty, so it falls through to parsing.
            if (json.isJsonNull() || "".equals(json.getAsString())) {
                return 0d;
            }
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            // Rewrapping in JsonSyntaxException lets Gson report a bad value such as "abc" the
            // same way as its other parse errors.
            throw new JsonSyntaxException(e);
        }
    }
}

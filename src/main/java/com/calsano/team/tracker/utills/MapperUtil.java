/*
 * Converts between JSON text, maps and beans with one shared Jackson mapper; JSON keys a bean
 * does not hold are ignored.
 */
package com.calsano.team.tracker.utills;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public class MapperUtil {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private MapperUtil() {
    }

    public static <T> T map(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Converts an already parsed value, such as the map Jackson made of an untyped "data" field.
     */
    public static <T> T map(Object value, Class<T> type) {
        return OBJECT_MAPPER.convertValue(value, type);
    }

    public static String map(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String toJsonString(Object value) {
        return map(value);
    }
}

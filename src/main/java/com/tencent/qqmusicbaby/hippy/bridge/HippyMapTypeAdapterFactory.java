/*
 * Gson type-adapter factory that serializes and parses HippyMap values. Writing walks maps and
 * arrays recursively and emits each supported leaf directly. Reading happens in two phases. First
 * the JSON stream is parsed into plain Java values, with objects held as lists of key-value Pairs
 * and arrays as plain lists. Then buildMap and buildArray turn those lists into HippyMap and
 * HippyArray, telling objects from arrays by whether the first element is a Pair. readNumber
 * narrows numbers to Integer, Long or Double before they are stored.
 */
package com.tencent.qqmusicbaby.hippy.bridge;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HippyMapTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // Returning null lets Gson fall back to its other factories for every type that is not a
        // HippyMap.
        if (!HippyMap.class.isAssignableFrom(type.getRawType())) {
            // only HippyMap and its subtypes are handled here
            return null;
        }

        // The adapter is raw and cast to TypeAdapter<T>, which is why unchecked warnings are
        // suppressed on create.
        return (TypeAdapter) new TypeAdapter() {

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                writeMap(writer, (HippyMap) value);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                return readMap(in);
            }

            public void writeMap(JsonWriter writer, HippyMap value) throws IOException {
                writeValue(writer, value);
            }

            // Writes a value recursively. Maps become JSON objects keyed in keySet order, arrays
            // keep index order, and the listed boxed leaf types are written as JSON primitives.
            // Other types produce no output.
            private void writeValue(JsonWriter writer, Object value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else if (value instanceof HippyMap) {
                    HippyMap map = (HippyMap) value;
                    writer.beginObject();
                    // A null keySet is treated as an empty map, giving {}.
                    if (map.keySet() != null) {
                        for (String key : map.keySet()) {
                            writer.name(key);
                            writeValue(writer, map.get(key));
                        }
                    }
                    writer.endObject();
                } else if (value instanceof HippyArray) {
                    writer.beginArray();
                    for (int i = 0; i < ((HippyArray) value).size(); i++) {
                        writeValue(writer, ((HippyArray) value).get(i));
                    }
                    writer.endArray();
                } else if (value instanceof String) {
                    writer.value((String) value);
                } else if (value instanceof Double) {
                    writer.value((Double) value);
                } else if (value instanceof Float) {
                    writer.value((Float) value);
                } else if (value instanceof Integer) {
                    writer.value((Integer) value);
                } else if (value instanceof Long) {
                    writer.value((Long) value);
                } else if (value instanceof Boolean) {
                    writer.value((Boolean) value);
                }
            }

            // Entry point for reading. The top level must be an object or null, and any other
            // token throws IOException naming the JSON path.
            public HippyMap readMap(JsonReader reader) throws IOException {
                switch (reader.peek()) {
                    case NULL:
                        reader.nextNull();
                        return null;
                    case BEGIN_OBJECT:
                        List<Pair<String, Object>> pairs = readObjectPairs(reader);
                        return buildMap(pairs);
                    default:
                        throw new IOException("expecting object: " + reader.getPath());
                }
            }


            // Builds a HippyMap from parsed pairs in document order. A List value whose first
            // element is a Pair came from a JSON object; any other List came from an array. An
            // empty List cannot be told apart and is dropped, so empty arrays and empty objects
            // both disappear: {"a":[],"b":{},"c":1} reads back as a map holding only c = 1.
            private HippyMap buildMap(List<Pair<String, Object>> pairs) throws IOException {
                HippyMap v = new HippyMap();

                for (Pair<String, Object> subPair : pairs) {
                    String key = subPair.first;
                    Object value = subPair.second;

                    // Lists are nested structures. Every other value, null included, is pushed as
                    // it is, so a Long keeps its type inside a map.
                    if (value instanceof List) {
                        // array or map?
                        List vList = (List) value;
                        if (vList.isEmpty() || !(vList.get(0) instanceof Pair)) {
                            // array
                            if (!vList.isEmpty()) {
                                HippyArray arr = buildArray(vList);
                                if (arr != null) {
                                    v.pushArray(key, arr);
                                }
                            }
                        } else {
                            // map
                            HippyMap map = buildMap(vList);
                            if (map != null) {
                                v.pushMap(key, map);
                            }
                        }
                    } else {
                        // string, boolean, int, long, double, null
                        v.pushObject(key, value);
                    }
                }
                return v;
            }

            // Converts a parsed array list, pushing each element with the typed HippyArray method.
            // Long elements are pushed as doubles, unlike buildMap, which keeps them as Long:
            // [3000000000] gives an array holding 3.0E9. Nested lists follow the same Pair test
            // and empty-list rule as buildMap.
            private HippyArray buildArray(List list) throws IOException {
                HippyArray v = new HippyArray();
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof String) {
                        v.pushString((String) item);
                    } else if (item instanceof Boolean) {
                        v.pushBoolean((Boolean) item);
                    } else if (item instanceof Integer) {
                        v.pushInt((Integer) item);
                    } else if (item instanceof Long) {
                        v.pushDouble((Long) item);
                    } else if (item instanceof Double) {
                        v.pushDouble((Double) item);
                    } else if (item instanceof List) {
                        // array or map?
                        List vList = (List) item;
                        if (vList.isEmpty() || !(vList.get(0) instanceof Pair)) {
                            // array
                            if (!vList.isEmpty()) {
                                HippyArray arr = buildArray(vList);
                                if (arr != null) {
                                    v.pushArray(arr);
                                }
                            }
                        } else {
                            // map
                            HippyMap map = buildMap(vList);
                            if (map != null) {
                                v.pushMap(map);
                            }
                        }
                    } else {
                        // Only a null element is pushed as null; any other unrecognised type stops
                        // the read with IOException.
                        if (item != null) {
                            throw new IOException("Illegal key, value: " + item);
                        }
                        // push Null
                        v.pushNull();
                    }
                }
                return v;
            }


            // Collects an object's members as key-value pairs in order, so duplicate keys are kept
            // as separate pairs. Nested values are parsed by readValue.
            private List<Pair<String, Object>> readObjectPairs(JsonReader reader) throws IOException {
                List<Pair<String, Object>> values = new ArrayList<>();
                reader.beginObject();
                while (reader.peek() != JsonToken.END_OBJECT) {
                    switch (reader.peek()) {
                        case NAME:
                            String key = reader.nextName();
                            Object value = readValue(reader);
                            values.add(new Pair<String, Object>(key, value));
                            break;
                        case END_OBJECT:
                            break;
                        default:
                            throw new IOException("expecting object: " + reader.getPath());
                    }
                }
                reader.endObject();
                return values;
            }

            // Maps each token to a plain Java value: null, a pair list for objects, a list for
            // arrays, Boolean, a narrowed number, or String.
            private Object readValue(JsonReader reader) throws IOException {
                switch (reader.peek()) {
                    case NULL:
                        reader.nextNull();
                        return null;
                    case BEGIN_OBJECT:
                        return readObjectPairs(reader);
                    case BEGIN_ARRAY:
                        return readArray(reader);
                    case BOOLEAN:
                        return reader.nextBoolean();
                    case NUMBER:
                        return readNumber(reader);
                    case STRING:
                        return reader.nextString();
                    default:
                        throw new IOException("expecting value: " + reader.getPath());
                }
            }

            // Reads every number as a double, then narrows it. v - ceil(v) is zero only for whole
            // numbers, which become Integer when they fit in int and Long otherwise; anything else
            // stays Double. Examples: 5 gives Integer 5, 3000000000 gives Long, and 2.5 gives 2.5
            // - 3.0 = -0.5, so Double 2.5. Whole numbers beyond 2^53 come back rounded, because a
            // double cannot hold them exactly.
            private Object readNumber(JsonReader reader) throws IOException {
                double v = reader.nextDouble();
                double fraction = v - Math.ceil(v);
                if (fraction == 0) {
                    long l = (long) v;
                    if ((l >= Integer.MIN_VALUE) && (l <= Integer.MAX_VALUE)) {
                        return (int) l;
                    }
                    return l;
                }
                return v;
            }

            // Reads array elements until END_ARRAY, each through readValue, so arrays can hold
            // nested objects and arrays.
            private List readArray(JsonReader reader) throws IOException {
                List values = new ArrayList();
                reader.beginArray();
                while (reader.peek() != JsonToken.END_ARRAY) {
                    values.add(readValue(reader));
                }
                reader.endArray();
                return values;
            }
        };
    }
}

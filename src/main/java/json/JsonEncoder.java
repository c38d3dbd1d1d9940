/*
 * Writes Java values as JSON through android.util.JsonWriter. encodeValue chooses an encoding by
 * runtime type in a fixed order: null, Number, arrays (byte arrays as Base64), Collection, Map
 * with String keys, a registered ObjectAdapter, a registered ValueAdapter, Enum by name, and
 * finally the reflective adapter. It recurses for elements and values. Adapters write back through
 * this class's ObjectContext and ValueContext methods, which emit names and values on the same
 * writer. skipNulls decides whether null fields are left out.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import encoding.EncodeException;
import encoding.FieldInfo;
import encoding.ObjectAdapter;
import encoding.ObjectContext;
import encoding.ValueAdapter;
import encoding.ValueContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonEncoder implements ObjectContext, ValueContext
{
    public final JsonWriter writer;
    public final ObjectAdapter reflectiveAdapter;
    /**
     * Keyed by exact runtime class, because lookups use value.getClass(); a subclass of a
     * registered class does not match and moves on to later checks.
     */
    public final Map typeAdapters;
    public final boolean skipNulls;
    public final Map classAdapters;
    /**
     * checkOpen throws IllegalStateException once this is false.
     */
    public boolean open = true;

    public JsonEncoder(final BufferedWriter out, final HashMap typeAdapters, final HashMap classAdapters, final DefaultObjectAdapter reflectiveAdapter, final boolean skipNulls) {
        super();
        this.writer = new JsonWriter(out);
        this.typeAdapters = typeAdapters;
        this.classAdapters = classAdapters;
        this.reflectiveAdapter = reflectiveAdapter;
        this.skipNulls = skipNulls;
    }

    @Override
    public final ValueContext value(final String value) throws IOException {
        this.checkOpen();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ObjectContext add(final FieldInfo fieldInfo, final Object value) throws IOException {
        // Goes through addField, so skipNulls applies to adapter-written fields too.
        return this.addField(value, fieldInfo.name);
    }

    @Override
    public final ValueContext value(final boolean value) throws IOException {
        this.checkOpen();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ObjectContext addLong(final FieldInfo fieldInfo, final long value) throws IOException {
        // Writes the name and then the number, so it must be called while an object is open.
        final String name = fieldInfo.name;
        this.checkOpen();
        final JsonWriter writer = this.writer;
        writer.name(name);
        this.checkOpen();
        writer.value(value);
        return this;
    }

    public final JsonEncoder encodeValue(final Object value) throws IOException {
        final JsonWriter writer = this.writer;
        if (value == null) {
            writer.nullValue();
            return this;
        }
        // Numbers are checked before everything else, so a boxed Integer 5 becomes 5 rather than
        // passing to an adapter.
        if (value instanceof Number) {
            writer.value((Number)value);
            return this;
        }
        if (value.getClass().isArray()) {
            if (value instanceof byte[]) {
                final byte[] bytes = (byte[])value;
                this.checkOpen();
                // Flag 2 is Base64.NO_WRAP, so no line breaks are added; the bytes {1, 2, 3}
                // become "AQID".
                writer.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            // Any other array becomes a JSON array; int elements are widened to long before
            // writing.
            writer.beginArray();
            if (value instanceof int[]) {
                final int[] ints = (int[])value;
                for (int length = ints.length, i = 0; i < length; ++i) {
                    writer.value((long)ints[i]);
                }
            }
            else if (value instanceof long[]) {
                final long[] longs = (long[])value;
                for (int length2 = longs.length, j = 0; j < length2; ++j) {
                    this.checkOpen();
                    writer.value(longs[j]);
                }
            }
            else if (value instanceof double[]) {
                final double[] doubles = (double[])value;
                for (int length3 = doubles.length, k = 0; k < length3; ++k) {
                    writer.value(doubles[k]);
                }
            }
            else if (value instanceof boolean[]) {
                final boolean[] booleans = (boolean[])value;
                for (int length4 = booleans.length, l = 0; l < length4; ++l) {
                    writer.value(booleans[l]);
                }
            }
            else if (value instanceof Number[]) {
                final Number[] numbers = (Number[])value;
                for (int length5 = numbers.length, n = 0; n < length5; ++n) {
                    this.encodeValue(numbers[n]);
                }
            }
            else {
                final Object[] objects = (Object[])value;
                for (int length6 = objects.length, n2 = 0; n2 < length6; ++n2) {
                    this.encodeValue(objects[n2]);
                }
            }
            writer.endArray();
            return this;
        }
        if (value instanceof Collection) {
            writer.beginArray();
            for (final Object element : (Collection)value) {
                this.encodeValue(element);
            }
            writer.endArray();
            return this;
        }
        // Entries are written through addField, so skipNulls also drops null map values; with it
        // set, {"a": null} becomes {}.
        if (value instanceof Map) {
            writer.beginObject();
            for (final Map.Entry entry : (Set<Map.Entry>)((Map)value).entrySet()) {
                final Object key = entry.getKey();
                try {
                    final String name = (String)key;
                    this.addField(entry.getValue(), name);
                }
                catch (ClassCastException ex) {
                    // A non-String key such as Integer 1 fails the cast and is reported as an
                    // EncodeException naming the key and its class; the object opened above stays
                    // unclosed.
                    throw new EncodeException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), ex);
                }
            }
            writer.endObject();
            return this;
        }
        // A registered ObjectAdapter writes only fields; this method wraps them in braces.
        final ObjectAdapter objectAdapter = (ObjectAdapter)this.typeAdapters.get(value.getClass());
        if (objectAdapter != null) {
            writer.beginObject();
            objectAdapter.encode(value, this);
            writer.endObject();
            return this;
        }
        final ValueAdapter valueAdapter = (ValueAdapter)this.classAdapters.get(value.getClass());
        if (valueAdapter != null) {
            // A ValueAdapter writes a complete value itself, so nothing is wrapped around it.
            valueAdapter.encode(value, this);
            return this;
        }
        // Enums are checked after the adapter maps, so an adapter registered for an enum class
        // takes precedence over writing the constant's name.
        if (value instanceof Enum) {
            final String name = ((Enum)value).name();
            this.checkOpen();
            writer.value(name);
            return this;
        }
        // Any remaining object becomes a JSON object whose fields come from the reflective
        // adapter.
        writer.beginObject();
        this.reflectiveAdapter.encode(value, this);
        writer.endObject();
        return this;
    }

    /**
     * With skipNulls, a null value writes nothing, not even the name; without it, {"x": null} is
     * written. Non-null values are written the same way in both cases.
     */
    public final JsonEncoder addField(final Object value, final String name) throws IOException {
        if (this.skipNulls) {
            if (value == null) {
                return this;
            }
            this.checkOpen();
            this.writer.name(name);
            return this.encodeValue(value);
        }
        else {
            this.checkOpen();
            this.writer.name(name);
            if (value == null) {
                this.writer.nullValue();
                return this;
            }
            return this.encodeValue(value);
        }
    }

    /**
     * Guards every write that depends on this encoder still being open.
     */
    public final void checkOpen() {
        if (!this.open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}

/*
 * Serializes objects into protocol buffers wire format on the stream held in output. encodeValue
 * dispatches on the runtime type: strings, bytes, numbers, booleans and enums are written
 * directly, and collections are written as repeated fields. Other objects go through a registered
 * object encoder, a value encoder or the fallback encoder. Object encoders call back into this
 * writer through the add methods. Nested messages go through encodeNested, which first encodes
 * into a CountingOutputStream to learn the length prefix and then encodes again for real. Field
 * numbers and integer encodings come from the Protobuf entry in each FieldDescriptor's properties.
 */
package app.protobuf;

import app.dispatch.ProtobufConfigBuilder;

import encoders.Encoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import json.IndexedEncoder;

import model.ProtoEnumValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes messages in protocol buffers encoding.
 */
public final class ProtobufWriter implements ObjectEncoderContext {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    // Descriptors of the key and value fields of encoded map entries.
    public static final FieldDescriptor STRING_KEY;
    public static final FieldDescriptor VALUE_KEY;
    public static final IndexedEncoder defaultEncoding;

    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    /**
     * One context is reused for every value encoder call, and encodeValue resets its fields before
     * each use.
     */
    public final ValueEncoderContext valueContext = new ValueEncoderContext(this);

    /**
     * This field is not final because encodeNested swaps it for a counting stream during its size
     * pass.
     */
    public OutputStream output;

    static {
        ProtobufConfigBuilder keyBuilder = new ProtobufConfigBuilder();
        keyBuilder.tag = 1;
        ProtobufConfig keyConfig = keyBuilder.build();
        HashMap keyProperties = new HashMap<>();
        keyProperties.put(Protobuf.class, keyConfig);
        STRING_KEY = new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)));
        ProtobufConfigBuilder valueBuilder = new ProtobufConfigBuilder();
        valueBuilder.tag = 2;
        ProtobufConfig valueConfig = valueBuilder.build();
        HashMap valueProperties = new HashMap<>();
        valueProperties.put(Protobuf.class, valueConfig);
        VALUE_KEY = new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)));
        defaultEncoding = new IndexedEncoder(1);
    }

    public ProtobufWriter(ByteArrayOutputStream output, Map objectEncoders, Map valueEncoders,
                       ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static int fieldNumber(FieldDescriptor descriptor) {
        // The Protobuf entry in the descriptor's properties holds the field's tag, which callers
        // shift to build field headers.
        Protobuf protobuf = (Protobuf) descriptor.properties.get(Protobuf.class);

        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }

        return ((ProtobufConfig) protobuf).tag;
    }

    /**
     * Picks a wire format from the runtime type of obj. skipDefault omits values equal to the
     * protobuf default (empty, zero or false), and the add methods always pass true.
     */
    public final ProtobufWriter encodeValue(FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {

        // Null values are never written.
        if (obj == null) return this;

        // Character sequences are written as length-delimited fields (wire type 2).
        if (obj instanceof CharSequence) {
            CharSequence value = (CharSequence) obj;

            if (skipDefault && value.length() == 0) {
                return this;
            } else {
                // The header is the field number shifted left three bits plus the wire type. A
                // string in field 1 gives (1 << 3) | 2 = 10, followed by the byte length and then
                // the UTF-8 bytes.
                writeVarint32((fieldNumber(field) << 3) | 2);
                byte[] bytes = value.toString().getBytes(UTF_8);
                writeVarint32(bytes.length);
                output.write(bytes);
                return this;
            }
        } else if (obj instanceof Collection) {
            for (Object element : (Collection) obj) {
                // Elements are written as repeated fields under the same number, each with
                // skipDefault false, so empty strings or zeros inside a collection are still
                // written. An empty collection writes nothing.
                encodeValue(field, element, false);
            }
            return this;
        } else if (obj instanceof Map) {
            for (Map.Entry entry : ((Map<Object, Object>) obj).entrySet()) {
                // Each entry becomes its own length-delimited message under this field number.
                encodeNested(defaultEncoding, field, entry, false);
            }
            return this;
        } else if (obj instanceof Double) {
            double value = (Double) obj;

            // -0.0 compares equal to 0 here, so it is skipped as well.
            if (skipDefault && value == 0) {
                return this;
            } else {
                writeVarint32((fieldNumber(field) << 3) | 1);
                // This is fixed 64-bit, wire type 1, in little-endian order as the protobuf format
                // requires.
                output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());

                return this;
            }

        } else if (obj instanceof Float) {
            final float value = (Float) obj;

            if (skipDefault && value == 0) {
                return this;
            } else {
                writeVarint32((fieldNumber(field) << 3) | 5);
                output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array());
                return this;
            }

        } else if (obj instanceof Number) {
            // All other numbers are written as 64-bit values.
            encodeInt64(field, ((Number) obj).longValue(), skipDefault);
            // Integer, Long, Short, Byte and other Number types reach encodeInt64, so the field's
            // integer encoding decides their wire format.
            return this;
        } else if (obj instanceof Boolean) {
            // true becomes 1 and false becomes 0, so false is skipped when skipDefault is set.
            encodeInt32(field, ((boolean) obj) ? 1 : 0, skipDefault);
            return this;
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            if (skipDefault && bytes.length == 0) {
                return this;
            } else {
                writeVarint32((fieldNumber(field) << 3) | 2);
                writeVarint32(bytes.length);
                output.write(bytes);
                return this;
            }
        } else {
            Class<?> objClass = obj.getClass();
            // The lookup is by exact runtime class, so an encoder registered for a superclass does
            // not match a subclass.
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(objClass);

            if (encoder != null) {
                encodeNested(encoder, field, obj, skipDefault);
                return this;
            }

            objClass = obj.getClass();
            Encoder valueEncoder = (ValueEncoder) valueEncoders.get(objClass);

            if (valueEncoder != null) {
                ValueEncoderContext valueContext = this.valueContext;
                // Resetting encoded, field and skipDefault gives the shared context this call's
                // field and skip rule.
                valueContext.encoded = false;
                valueContext.field = field;
                valueContext.skipDefault = skipDefault;
                valueEncoder.encode(obj, valueContext);
                return this;
            }

            if (obj instanceof ProtoEnum) {
                // Enum numbers and ordinals pass skipDefault true whatever the argument was, so an
                // enum whose number is zero is never written, even inside a collection.
                encodeInt32(field, ((ProtoEnumValue) obj).number, true);
                return this;
            } else if (obj instanceof Enum) {
                encodeInt32(field, ((Enum<?>) obj).ordinal(), true);
                return this;
            } else {
                // Any object with no registered encoder is written as a nested message by
                // fallbackEncoder.
                encodeNested(fallbackEncoder, field, obj, skipDefault);
                return this;
            }
        }
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, Object obj) throws IOException {
        // Encoders call this method for each field, so fields left at their default are omitted
        // from the output.
        encodeValue(field, obj, true);
        return this;
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        encodeInt64(field, value, true);
        return this;
    }

    public final void encodeInt64(FieldDescriptor field, long value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }

        Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);

        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }

        ProtobufConfig protoConfig = (ProtobufConfig) protobuf;

        // By ordinal: plain varint, zigzag varint, fixed width.
        switch (protoConfig.intEncoding.ordinal()) {
            // The header has wire type 0, so it is tag << 3 alone. The value is then written as a
            // plain varint, where a negative long always takes ten bytes.
            case 0:
                writeVarint32(protoConfig.tag << 3);
                writeVarint64(value);
                break;
            case 1:
                writeVarint32(protoConfig.tag << 3);
                // Zigzag maps signed values to unsigned ones so that small magnitudes stay short:
                // 0 → 0, -1 → 1, 1 → 2, -2 → 3.
                writeVarint64((value << 1) ^ (value >> 63));
                break;
            case 2:
                writeVarint32((protoConfig.tag << 3) | 1);
                output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
                break;
        }
    }

    public final void encodeNested(
            ObjectEncoder encoder, FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {

        long calculatedSize;

        // Encode once into a counting stream to learn the length prefix.
        try (CountingOutputStream countingStream = new CountingOutputStream()) {
            // While the encoder runs, output points at the counting stream. The finally block
            // restores the real stream even if encoding throws.
            OutputStream deferredOutput = output;
            output = countingStream;
            try {
                // The encoder runs twice, so it must produce the same bytes on both passes.
                encoder.encode(obj, this);
            } finally {
                output = deferredOutput;
            }
            calculatedSize = countingStream.count;
        }

        // An empty nested message is dropped entirely when skipping defaults; otherwise even a
        // zero length is written.
        if (skipDefault && calculatedSize == 0) return;

        writeVarint32((fieldNumber(field) << 3) | 2);
        // The prefix counts only the nested bytes. For example, a nested message holding just
        // field 1 = 150 in plain varint is 08 96 01, so 3 is written here.
        writeVarint64(calculatedSize);

        encoder.encode(obj, this);
    }

    public final void encodeInt32(FieldDescriptor field, int value, boolean skipDefault) throws IOException {

        if (skipDefault && value == 0) {
            return;
        }

        Protobuf annotationProto = (Protobuf) field.properties.get(Protobuf.class);
        if (annotationProto == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        ProtobufConfig protoConfig = (ProtobufConfig) annotationProto;
        // By ordinal: plain varint, zigzag varint, fixed width.
        switch (protoConfig.intEncoding.ordinal()) {
            case 0:
                writeVarint32(protoConfig.tag << 3);
                // A negative int is passed unchanged, and writeVarint32 writes all 32 of its bits
                // as five bytes.
                writeVarint32(value);
                break;
            case 1:
                writeVarint32(protoConfig.tag << 3);
                // The arithmetic shift by 31 gives all ones for negative values, so -1 becomes 1
                // and 1 becomes 2.
                writeVarint32((value << 1) ^ (value >> 31));
                break;
            case 2:
                // This is fixed 32-bit, wire type 5, in little-endian order.
                writeVarint32((protoConfig.tag << 3) | 5);
                output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
                break;
        }
    }

    public final void writeVarint32(int value) throws IOException {
        int toBeWritten = value;
        while (true) {
            // Each byte carries seven bits, lowest group first, and its high bit marks that more
            // bytes follow. For example, 300 writes 0xAC (44 | 0x80) and then 0x02.
            if ((toBeWritten & ~0x7F) == 0) {
                break;
            } else {
                output.write((toBeWritten & 0x7F) | 0x80);
                // The unsigned shift lets negative values finish after five bytes instead of
                // looping forever.
                toBeWritten = toBeWritten >>> 7;
            }
        }
        output.write(toBeWritten & 0x7F);
    }

    public final void writeVarint64(long value) throws IOException {
        long toBeWritten = value;
        while (true) {
            if ((toBeWritten & ~0x7FL) == 0) {
                break;
            }
            output.write((((int) toBeWritten) & 0x7F) | 0x80);
            // This is the same scheme for 64 bits, and the unsigned shift caps the output at ten
            // bytes.
            toBeWritten >>>= 7;
        }
        output.write(((int) toBeWritten) & 0x7F);
    }
}

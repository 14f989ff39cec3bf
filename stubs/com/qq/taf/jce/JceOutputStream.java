// Stand-in for Tencent's JCE (TAF) library: writes tagged fields. Each field is a head (tag in the
// high nibble, type in the low one; tags >= 15 in one more byte) and a big-endian value.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JceOutputStream {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void writeHead(byte type, int tag) {
        if (tag < 15) {
            bytes.write((tag << 4) | type);
        } else {
            bytes.write(0xF0 | type);
            bytes.write(tag);
        }
    }

    public void write(boolean value, int tag) {
        write((byte) (value ? 1 : 0), tag);
    }

    public void write(byte value, int tag) {
        if (value == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            raw(value, 1);
        }
    }

    public void write(short value, int tag) {
        write((long) value, tag);
    }

    public void write(int value, int tag) {
        write((long) value, tag);
    }

    public void write(long value, int tag) {
        if (value == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            writeHead(JceStruct.BYTE, tag);
            raw(value, 1);
        } else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            raw(value, 2);
        } else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            raw(value, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            raw(value, 8);
        }
    }

    public void write(String value, int tag) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        if (data.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            raw(data.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            raw(data.length, 1);
        }
        bytes.write(data, 0, data.length);
    }

    public void write(byte[] value, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(value.length, 0);
        bytes.write(value, 0, value.length);
    }

    public void write(Collection value, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(value == null ? 0 : value.size(), 0);
        if (value != null) {
            for (Object item : value) {
                write(item, 0);
            }
        }
    }

    public void write(Map value, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(value == null ? 0 : value.size(), 0);
        if (value != null) {
            Iterator it = value.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(JceStruct value, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        value.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    public void write(Object value, int tag) {
        if (value instanceof Byte) {
            write(((Byte) value).byteValue(), tag);
        } else if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Short || value instanceof Integer || value instanceof Long) {
            write(((Number) value).longValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof byte[]) {
            write((byte[]) value, tag);
        } else if (value instanceof Collection) {
            write((Collection) value, tag);
        } else if (value instanceof Map) {
            write((Map) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else {
            throw new IllegalArgumentException("jce: cannot write " + value);
        }
    }

    private void raw(long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            bytes.write((int) (value >> (8 * i)) & 0xFF);
        }
    }
}

// Stand-in for Tencent's JCE (TAF) library: reads the tagged fields JceOutputStream writes. A read
// gives the field of the tag asked for, skipping others; an absent optional field keeps the value
// passed in, an absent required one throws.
package com.qq.taf.jce;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private int headType;
    private int headTag;

    public JceInputStream(byte[] data) {
        this.buf = data;
    }

    private int readHead() {
        int b = buf[pos++] & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = buf[pos++] & 0xFF;
        }
        return headType;
    }

    /** Moves to the field of the tag; false (position kept) when the struct has no such field. */
    private boolean skipToTag(int tag) {
        while (pos < buf.length) {
            int start = pos;
            readHead();
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                pos = start;
                return false;
            }
            if (headTag == tag) {
                return true;
            }
            skipField(headType);
        }
        return false;
    }

    private boolean find(int tag, boolean required) {
        if (skipToTag(tag)) {
            return true;
        }
        if (required) {
            throw new RuntimeException("jce: required field " + tag + " missing");
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: pos += 1; break;
            case JceStruct.SHORT: pos += 2; break;
            case JceStruct.INT: case JceStruct.FLOAT: pos += 4; break;
            case JceStruct.LONG: case JceStruct.DOUBLE: pos += 8; break;
            case JceStruct.STRING1: pos += 1 + (buf[pos] & 0xFF); break;
            case JceStruct.STRING4: pos += 4 + (int) raw(4); break;
            case JceStruct.ZERO_TAG: break;
            case JceStruct.LIST: {
                int n = readInt(0, true);
                for (int i = 0; i < n; i++) {
                    skipField(readHead());
                }
                break;
            }
            case JceStruct.MAP: {
                int n = readInt(0, true);
                for (int i = 0; i < 2 * n; i++) {
                    skipField(readHead());
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                readHead();
                int n = readInt(0, true);
                pos += n;
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                while (readHead() != JceStruct.STRUCT_END) {
                    skipField(headType);
                }
                break;
            default:
                throw new RuntimeException("jce: bad type " + type);
        }
    }

    private long raw(int size) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            v = (v << 8) | (buf[pos + i] & 0xFF);
        }
        pos += size;
        // sign-extend
        int shift = 64 - 8 * size;
        return (v << shift) >> shift;
    }

    private long readNumber(long value, int tag, boolean required) {
        if (!find(tag, required)) {
            return value;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return raw(1);
            case JceStruct.SHORT: return raw(2);
            case JceStruct.INT: return raw(4);
            case JceStruct.LONG: return raw(8);
            default: throw new RuntimeException("jce: tag " + tag + " is not a number");
        }
    }

    private int readInt(int tag, boolean required) {
        return (int) readNumber(0, tag, required);
    }

    public boolean read(boolean value, int tag, boolean required) {
        return readNumber(value ? 1 : 0, tag, required) != 0;
    }

    public byte read(byte value, int tag, boolean required) {
        return (byte) readNumber(value, tag, required);
    }

    public short read(short value, int tag, boolean required) {
        return (short) readNumber(value, tag, required);
    }

    public int read(int value, int tag, boolean required) {
        return (int) readNumber(value, tag, required);
    }

    public long read(long value, int tag, boolean required) {
        return readNumber(value, tag, required);
    }

    private String readString(int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        int len;
        if (headType == JceStruct.STRING1) {
            len = buf[pos++] & 0xFF;
        } else if (headType == JceStruct.STRING4) {
            len = (int) raw(4);
        } else {
            throw new RuntimeException("jce: tag " + tag + " is not a string");
        }
        String s = new String(buf, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return s;
    }

    public String read(String value, int tag, boolean required) {
        String s = readString(tag, required);
        return s == null ? value : s;
    }

    public byte[] read(byte[] value, int tag, boolean required) {
        if (!find(tag, required)) {
            return value;
        }
        if (headType != JceStruct.SIMPLE_LIST) {
            throw new RuntimeException("jce: tag " + tag + " is not bytes");
        }
        readHead();
        int n = readInt(0, true);
        byte[] out = new byte[n];
        System.arraycopy(buf, pos, out, 0, n);
        pos += n;
        return out;
    }

    public JceStruct read(JceStruct template, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw new RuntimeException("jce: tag " + tag + " is not a struct");
        }
        JceStruct struct = newStruct(template);
        struct.readFrom(this);
        while (readHead() != JceStruct.STRUCT_END) {
            skipField(headType);
        }
        return struct;
    }

    /**
     * Reads the field in the form of the template: a number, String, byte[], JceStruct, or a List
     * / Map whose first element / entry gives the form of the items.
     */
    public Object read(Object template, int tag, boolean required) {
        if (template instanceof Byte) {
            return Byte.valueOf(read(((Byte) template).byteValue(), tag, required));
        } else if (template instanceof Boolean) {
            return Boolean.valueOf(read(((Boolean) template).booleanValue(), tag, required));
        } else if (template instanceof Short) {
            return Short.valueOf(read(((Short) template).shortValue(), tag, required));
        } else if (template instanceof Integer) {
            return Integer.valueOf(read(((Integer) template).intValue(), tag, required));
        } else if (template instanceof Long) {
            return Long.valueOf(read(((Long) template).longValue(), tag, required));
        } else if (template instanceof String) {
            return read((String) template, tag, required);
        } else if (template instanceof byte[]) {
            return read((byte[]) template, tag, required);
        } else if (template instanceof JceStruct) {
            return read((JceStruct) template, tag, required);
        } else if (template instanceof List) {
            return readList((List) template, tag, required);
        } else if (template instanceof Map) {
            return readMap((Map) template, tag, required);
        }
        throw new IllegalArgumentException("jce: cannot read into " + template);
    }

    private List readList(List template, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.LIST) {
            throw new RuntimeException("jce: tag " + tag + " is not a list");
        }
        int n = readInt(0, true);
        ArrayList out = new ArrayList(n);
        Object item = template.isEmpty() ? null : template.get(0);
        for (int i = 0; i < n; i++) {
            out.add(read(item, 0, true));
        }
        return out;
    }

    private Map readMap(Map template, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.MAP) {
            throw new RuntimeException("jce: tag " + tag + " is not a map");
        }
        int n = readInt(0, true);
        HashMap out = new HashMap();
        Iterator it = template.entrySet().iterator();
        Map.Entry first = it.hasNext() ? (Map.Entry) it.next() : null;
        for (int i = 0; i < n; i++) {
            Object key = read(first == null ? null : first.getKey(), 0, true);
            Object value = read(first == null ? null : first.getValue(), 1, true);
            out.put(key, value);
        }
        return out;
    }

    private static JceStruct newStruct(JceStruct template) {
        JceStruct struct = template.newInit();
        if (struct != null) {
            return struct;
        }
        try {
            return template.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("jce: cannot create " + template.getClass(), e);
        }
    }
}

package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE bytes to and from structs; a failure gives null.
 */
public final class JceCodec {
    /**
     * Returns null instead of throwing; callers must check for it.
     */
    public static byte[] encode(JceStruct struct) {
        try {
            JceOutputStream out = new JceOutputStream();
            struct.writeTo(out);
            return out.toByteArray();
        } catch (Throwable t) {
            CoreLogger.log("JceCodec", "encode failed", t);
            return null;
        }
    }

    /**
     * Reads the bytes into the template, or into a fresh struct of its kind when fresh is true.
     */
    public static JceStruct decode(byte[] bytes, JceStruct template, boolean fresh) {
        if (bytes == null || template == null)
            return null;
        try {
            // With fresh false the template itself is overwritten. RequestSender relies on this to
            // fill the caller's response object.
            JceStruct struct = fresh ? template.newInit() : template;
            struct.readFrom(new JceInputStream(bytes));
            return struct;
        } catch (Throwable t) {
            CoreLogger.log("JceCodec", "decode failed", t);
            return null;
        }
    }
}

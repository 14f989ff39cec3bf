/*
 * Verifies the host app's signature and caches only a successful result for the rest of the
 * process. It also writes TMDUALSDKContext's class name into a named shared memory region for
 * native code. getSignatureError joins the two fixed message strings.
 */
package pritetro;

import android.os.MemoryFile;

import pelmelix.common.TMDUALSDKContext;

public class SignatureChecker {
    /**
     * Public and starting as true, so reading it before checkSignature runs gives true. Afterwards
     * it holds the result of the latest check.
     */
    public static boolean enabled = true;
    private static MemoryFile jniMemoryFile;
    private static boolean signatureVerified;

    public static String getSignatureError() {
        return getInvalidSignatureMessage() + getContactMessage();
    }

    /**
     * Writes a length-prefixed class name into a 512-byte shared region: byte 0 holds the length,
     * then the UTF-8 name follows. For "pelmelix.common.TMDUALSDKContext", byte 0 = 29 and bytes 1–29
     * hold the name.
     */
    public static void initJniContext() throws Throwable {
        byte[] bytes = TMDUALSDKContext.class.getName().getBytes("utf-8");
        byte[] bArr = new byte[]{(byte) bytes.length};
        // The length is stored in a single byte, so only names up to 255 bytes keep a correct
        // length, and the name must fit in the 511 bytes after that byte.
        jniMemoryFile = new MemoryFile("pelmelix2-jni-context", 512);
        jniMemoryFile.writeBytes(bArr, 0, 0, 1);
        jniMemoryFile.writeBytes(bytes, 0, 1, bytes.length);
    }

    public static boolean checkSignature() {
        // Only success is cached; a failed check runs SignatureUtil.verify again on the next call.
        if (signatureVerified) {
            return true;
        }
        enabled = SignatureUtil.verify(TMDUALSDKContext.getApplicaionContext(), "Pelmelix-2.0.8-dual-mfr");
        signatureVerified = enabled;
        return enabled;
    }

    public static boolean isSupported() {
        return true;
    }

    public static String getInvalidSignatureMessage() {
        return "Invaild signature checkForSignature!";
    }

    public static String getContactMessage() {
        return " Please contact TMS(Tencent Mobile Secure) group.";
    }
}

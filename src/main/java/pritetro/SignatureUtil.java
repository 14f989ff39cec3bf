package pritetro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.qq.taf.jce.HexUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureUtil {
    /**
     * MD5 (hex) of the certificate that signed the APK's entries; null when unsigned or unreadable.
     */
    public static String getSignatureMd5(String apkPath) {
        JarFile jar = null;
        try {
            jar = new JarFile(apkPath, true);
            byte[] buf = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                InputStream in = jar.getInputStream(entry);
                while (in.read(buf) > 0) {
                    // certificates are known once the entry is read through
                }
                in.close();
                Certificate[] certs = entry.getCertificates();
                return certs == null || certs.length == 0 ? null : md5(certs[0].getEncoded());
            }
        } catch (Throwable e) {
            LogUtil.log("SignatureUtil", "getSignatureMd5 " + e);
        } finally {
            try {
                if (jar != null) {
                    jar.close();
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * True when the app is signed by a certificate the SDK named libName is issued for (the
     * signer allow-list of the shell).
     */
    public static boolean verify(Context context, String libName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                String md5 = md5(signature.toByteArray());
                for (String valid : PatchManager.validSignatures) {
                    if (valid.equalsIgnoreCase(md5)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.log("SignatureUtil", "verify " + libName + " " + e);
        }
        return false;
    }

    private static String md5(byte[] data) throws Exception {
        return HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(data));
    }
}

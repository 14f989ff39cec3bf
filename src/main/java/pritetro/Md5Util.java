package pritetro;

import com.qq.taf.jce.HexUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
    /**
     * MD5 of the file's content as hex; "" when the file can't be read.
     */
    public static String getFileMd5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return HexUtil.bytes2HexStr(md.digest());
        } catch (Throwable e) {
            return "";
        }
    }
}

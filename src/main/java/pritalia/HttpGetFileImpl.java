package pritalia;

import android.content.Context;

import com.tencent.patchcore.IHttpGetFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file by HTTP GET into the save path and name. 0 is success, -7 a failure worth
 * another try (the connection broke), -1 any other failure.
 */
public class HttpGetFileImpl implements IHttpGetFile {
    private String savePath;
    private String saveName;

    /** A download needs no context; the core passes its own. */
    public HttpGetFileImpl(Context context) {
    }

    @Override
    public void setSavePath(String path) {
        this.savePath = path;
    }

    @Override
    public void setSaveName(String name) {
        this.saveName = name;
    }

    @Override
    public int doGetFile(Context ctx, String url, boolean post) {
        // The connection is always disconnected in the finally block, whatever the outcome.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(post ? "POST" : "GET");
            // Any status other than 200 counts as a plain failure (-1), not a retryable one.
            if (conn.getResponseCode() != 200)
                return -1;
            File dir = new File(savePath);
            dir.mkdirs();
            // The body goes to a .tmp file first, so a broken download never sits under the final
            // name.
            File part = new File(dir, saveName + ".tmp");
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                // InputStream.read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            File target = new File(dir, saveName);
            // The old file is removed first so the rename does not meet an existing target. A
            // failed rename gives -1.
            target.delete();
            return part.renameTo(target) ? 0 : -1;
        } catch (java.io.IOException e) {
            CoreLogger.log("HttpGetFileImpl", "download failed: " + url, e);
            return -7;
        } catch (Throwable t) {
            CoreLogger.log("HttpGetFileImpl", "download failed: " + url, t);
            return -1;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}

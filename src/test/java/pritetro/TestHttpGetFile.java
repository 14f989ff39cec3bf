package pritetro;

import android.content.Context;

import com.tencent.patchcore.IHttpGetFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The core's downloader as the shell uses it: GET into savePath/saveName; 0 ok, -1 failed. */
class TestHttpGetFile implements IHttpGetFile {
    String savePath;
    String saveName;
    volatile int calls;
    int answer; // not 0: answered without a download
    RuntimeException error; // thrown instead of a download

    @Override
    public void setSavePath(String path) {
        savePath = path;
    }

    @Override
    public void setSaveName(String name) {
        saveName = name;
    }

    @Override
    public int doGetFile(Context context, String url, boolean post) {
        calls++;
        if (error != null) {
            throw error;
        }
        if (answer != 0) {
            return answer;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(savePath, saveName));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}

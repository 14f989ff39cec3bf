package com.tencent.patchcore;

import android.content.Context;

/**
 * Downloads a file by HTTP GET into the set path and name. doGetFile returns 0 on success, -7 when
 * the download should be tried again, other values on failure. A null context means the
 * implementation's own.
 */
public interface IHttpGetFile {
    void setSavePath(String path);

    void setSaveName(String name);

    /**
     * setSavePath and setSaveName must be called first, because doGetFile takes no target.
     */
    int doGetFile(Context context, String url, boolean post);
}

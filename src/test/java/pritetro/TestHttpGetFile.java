package pritetro;

import android.content.Context;

import pritalia.HttpGetFileImpl;

/** The core's downloader, counting its calls; a set answer or error stands for a download that fails. */
class TestHttpGetFile extends HttpGetFileImpl {
    volatile int calls;
    int answer; // not 0: answered without a download
    RuntimeException error; // thrown instead of a download

    TestHttpGetFile() {
        super(null);
    }

    @Override
    public int doGetFile(Context context, String url, boolean post) {
        // The call is counted before the error or set answer applies, so downloads that fail are
        // counted too.
        calls++;
        if (error != null) {
            throw error;
        }
        return answer != 0 ? answer : super.doGetFile(context, url, post);
    }
}

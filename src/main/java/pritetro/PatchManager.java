/*
 * Keeps one shared instance that loads a core module, fetches newer patch builds of it and stores
 * the core's service objects for the getters. init runs once: scanTargetApk loads a stored patch
 * only if it is newer than the built-in version and passes validation, otherwise the bundled core
 * class, and initCore pulls the services from whichever class was chosen; a connectivity receiver
 * is registered afterwards. Pushed items enter through onCloudReceive, are checked and posted to a
 * lazily started handler thread that stores or deletes them and downloads pending ones. Downloaded
 * files must pass checkValidity before being marked done or loaded, and the handler thread stops
 * itself once its queue is empty.
 */
package pritetro;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.patchcore.IActionReport;
import com.tencent.patchcore.IActionStatsManager;
import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.patchcore.IDualSharkProxy;
import com.tencent.patchcore.IHttpGetFile;
import com.tencent.patchcore.ITccCryptor;

import dalvik.system.PathClassLoader;

import dualsim.common.IKingCardInterface;
import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pelmelix.common.TMDUALSDKContext;

public class PatchManager {

    private static volatile PatchManager instance;
    private static String TAG = "PatchManager";
    /**
     * These service fields stay null until initCore runs, so the getters return null before init
     * or when loading the core failed.
     */
    private ISimInterface simInterface;
    private IKingCardInterface kingCardManager;
    private IActionReport actionReport;
    private IActionStatsManager actionStatsManager;
    private IDualSharkProxy sharkProxy;
    private IHttpGetFile httpGetFile;
    /**
     * Accepted signature digests for patch files, compared case-insensitively in checkValidity and
     * only when SettingsStore reports the version check as open.
     */
    static final String[] validSignatures = new String[]{
            "B96D1D87399E009BC82C320D9F0D9332"
    };
    /**
     * Handed to the core's init as its outer cloud callback.
     */
    private CloudCallbackDispatcher cloudCallback = new CloudCallbackDispatcher();
    /**
     * Static, so after one init call every later call in the process is ignored; it is set before
     * scanning, so a scan that fails is not retried.
     */
    private static volatile boolean initialized = false;
    /**
     * Starts at 0, so the first connected-network broadcast always passes the 30-minute throttle
     * in addNetworkChange.
     */
    private static long lastNetworkDownloadTime;
    /**
     * Serializes concurrent init callers so only one performs the scan.
     */
    private Object lock = new Object();

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        // Double-checked locking; instance is volatile so a thread skipping the synchronized block
        // never sees a partly built object.
        if (instance == null) {
            synchronized (PatchManager.class) {
                if (instance == null) {
                    instance = new PatchManager();
                }
            }
        }

        return instance;
    }

    public IDualSharkProxy getSharkProxy() {
        return sharkProxy;
    }

    public ISimInterface getSimInterface() {
        return simInterface;
    }

    public IKingCardInterface getKingCardManager() {
        return kingCardManager;
    }

    public IActionReport getActionReport() {
        return actionReport;
    }

    public IActionStatsManager getActionStatsManager() {
        return actionStatsManager;
    }

    public IHttpGetFile getHttpGetFile() {
        return httpGetFile;
    }

    public void init() {
        synchronized (lock) {
            if (initialized) {
                LogUtil.log("tmsdual", "PatchManager has been inited, ignore.");
                return;
            }

            initialized = true;

            // The core must be loaded first: the stats manager and HTTP downloader used by the
            // push, download and reporting code are only set by initCore.
            scanTargetApk();

            // 监听网络状态，以便联网时下载补丁
            addNetworkChange();
        }
    }


    /**
     * handler and handlerThread are both null whenever the worker is not running; initHandleThread
     * creates them and tryQuitHandleThread clears them.
     */
    private Handler handler = null;

    /**
     * initHandleThread.
     * 初始化线程
     */
    public void initHandleThread() {
        // 初始化下载线程和 handler
        try {
            // Creates the worker only when none is running, so repeated calls from sendMessage and
            // onConfigItemArrive reuse the same thread and queue.
            if (handlerThread == null) {
                NoopLogger.debug("initHandleThread");
                handlerThread = new HandlerThread("roach");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        try {

                            if (msg.what == MSG_CONFIG_ITEM_ARRIVE) {// 配置文件到达
                                DataItem aConfigItem = (DataItem) msg.obj;// 解析出一个配置文件项，并通知Handler响应
                                NoopLogger.debug("MSG_CONFIG_ITEM_ARRIVE aConfigItem:["
                                        + aConfigItem + "]");
                                if (aConfigItem == null) {// 如果文件中没有基本信息，则直接返回
                                    NoopLogger
                                            .info("MSG_CONFIG_ITEM_ARRIVE item no base info");
                                    tryQuitHandleThread();
                                    return;
                                }

                                // 之前已经有同id的item
                                DataItem lastItem = DataManager
                                        .getInstance()
                                        .getItemById(aConfigItem.id);
                                // An id that is already stored is ignored, so a repeated push for
                                // the same id neither inserts again nor deletes anything.
                                if (null != lastItem) {
                                    NoopLogger
                                            .info("MSG_CONFIG_ITEM_ARRIVE item has exists!");
                                    tryQuitHandleThread();
                                    return;
                                }

                                NoopLogger.debug("item not exist");
                                // 有新的配置文件版本更新
                                if (aConfigItem.category == 1) {// 如果是要添加的项，则插入配置文件数据库
                                    NoopLogger.debug("op_add config item");
                                    DataManager.getInstance()
                                            .insertItem(aConfigItem);
                                } else if (aConfigItem.category == 2) {
                                    NoopLogger.debug("op_del config item");
                                    // 如果是删除项，则1。删除配置文件，补丁文件数据库 2。删除补丁
                                    removeConfigItem(aConfigItem);
                                    tryQuitHandleThread();
                                    return;
                                }

                                // 移除队列中的下载消息，重新发起下载
                                removeMessages(MSG_DOWNLOAD_ITEMS);
                                PatchManager.this.sendMessage(MSG_DOWNLOAD_ITEMS);

                            } else if (msg.what == MSG_DOWNLOAD_ITEMS) {// 下载补丁消息处理
                                NoopLogger.debug("MSG_DOWNLOAD_ITEMS");
                                // Pending items are downloaded one after another on this thread,
                                // so at most one download runs at a time.
                                List<DataItem> aDownloadItems = DataManager
                                        .getInstance().getNeedDownloadItems();
                                if (aDownloadItems != null) {
                                    for (DataItem aItem : aDownloadItems) {
                                        downloadItem(aItem);
                                    }
                                }
                                tryQuitHandleThread();
                            }
                        } catch (Throwable e) {
                        }
                    }
                };//Handler
            }
        } catch (Throwable e) {
        }
    }

    @SuppressLint("NewApi")
    private void tryQuitHandleThread() {
        try {
            NoopLogger.debug("tryQuitHandleThread");
            if (handler.hasMessages(MSG_CONFIG_ITEM_ARRIVE)
                    || handler.hasMessages(MSG_DOWNLOAD_ITEMS)) {
                return;
            }
            handlerThread.quit();
            handlerThread = null;
            handler = null;

            DataManager.getInstance().release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * removeConfigItem.
     */
    private void removeConfigItem(DataItem item) {
        // Deletes the stored item by id, then the patch file at the path derived from the incoming
        // item's patchInfo.
        try {
            // 根据item的id删除配置文件
            DataManager.getInstance().deleteItemById(item.id);
            // 删除补丁
            FileUtils.deleteFile(item.patchInfo.getPatchFilePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到一个推送消息: 解析配置文件信息
     */
    public boolean onCloudReceive(int aAction, long lTimestamp, ArrayList aArg) {
        // Only the action value 6081 is parsed; any other action returns false at the end.
        NoopLogger.debug(" [PatchManager] onRecvPush-[" + aAction + "]");

        //配置文件数据项：每个字段都代表一个配置信息
        DataItem aConfigItem = new DataItem();

        // 收到一条推送消息，需要解析
        if (6081 == aAction) {
            try {
                // The pushed timestamp is in seconds and becomes milliseconds, e.g. 2000 becomes
                // 2000000, before comparing with the current time; a deadline already passed
                // consumes the message by returning true without storing anything.
                lTimestamp *= 1000;
                if (lTimestamp < System.currentTimeMillis()) {
                    NoopLogger.info("config item expired");
                    return true;
                }
                // The list must hold at least ten string entries; a shorter non-empty list or a
                // non-string entry throws here and is reported with code 1008 by the catch below.
                if (null != aArg && 0 != aArg.size()) {
                    aConfigItem.category = ParseUtil.toInt((String) aArg.get(0));
                    aConfigItem.id = ParseUtil.toInt((String) aArg.get(1));
                    aConfigItem.patchInfo.setVersion(ParseUtil.toInt((String) aArg.get(2)));
                    aConfigItem.title = (String) aArg.get(3);
                    aConfigItem.description = (String) aArg.get(4);
                    // flags holds the expected file size in bytes, compared with the downloaded
                    // file's length in checkValidity.
                    aConfigItem.flags = ParseUtil.toInt((String) aArg.get(5));
                    aConfigItem.md5 = (String) aArg.get(6);
                    aConfigItem.payload = (String) aArg.get(7);
                    // A retryCount of 0 makes downloadItem wait for Wi-Fi.
                    aConfigItem.retryCount = ParseUtil.toInt((String) aArg.get(8));
                    // Only the exact string "1" turns on forceUpdate.
                    aConfigItem.forceUpdate = "1".equals(aArg.get(9));
                    aConfigItem.timestamp = lTimestamp;
                    aConfigItem.status = 1; //init
                } else {
                    return false;
                }

                if (aConfigItem.category != 1
                        && aConfigItem.category != 2) {
                    NoopLogger.info("config item op error:["
                            + aConfigItem.category + "]");
                    getInstance().getActionStatsManager().doSaveStringData(399309, "0;1006;" + aConfigItem.patchInfo.getVersion());
                    return false;
                }
                // 正常情况解析消息，并触发handler接收消息
                NoopLogger.debug("push config item:[" + aConfigItem + "]");

                boolean hasShark = false;
                // title is an &-separated list of ids and the item is accepted only if one of them
                // parses to 7. Example: "3&7" passes, while "3&x" fails, with x skipped after its
                // parse error.
                if (!TextUtils.isEmpty(aConfigItem.title)) {
                    String[] nestIds = aConfigItem.title.split("&");
                    if (null != nestIds && nestIds.length > 0) {
                        for (String nestid : nestIds) {
                            try {
                                if (Integer.parseInt(nestid) == 7) {
                                    hasShark = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (!hasShark) {
                    NoopLogger.info("current nest not support, roach nest id:[" + aConfigItem.title + "]");
                    getInstance().getActionStatsManager().doSaveStringData(399309, "0;1007;" + aConfigItem.patchInfo.getVersion());
                    return false;
                }

                // A non-empty description lists the patch versions this update may replace, and
                // the version last saved by loadCoreApk must be among them. Example: stored 3301
                // with "3300&3301" passes; an empty description skips the check.
                if (!TextUtils.isEmpty(aConfigItem.description)) {//旧版本号校验
                    int patchVer = SettingsStore.getInstance().getPatchVersion();
                    String[] oldPatchIds = aConfigItem.description.split("&");
                    boolean hasOldVer = false;
                    if (null != oldPatchIds && oldPatchIds.length > 0) {
                        for (String oldid : oldPatchIds) {
                            try {
                                if (Integer.parseInt(oldid) == patchVer) {
                                    hasOldVer = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!hasOldVer) {
                        NoopLogger.info("current old Ver not support, old ver id:[" + aConfigItem.description + "]");
                        return false;
                    }
                }

                // Posting happens before the success report; because onConfigItemArrive swallows
                // its own failures, a post that fails is still reported as success.
                onConfigItemArrive(aConfigItem);
                getInstance().getActionStatsManager().doSaveStringData(399309, "1;;" + aConfigItem.patchInfo.getVersion());
                return true;
            } catch (Throwable e) {
                // Any exception after parsing begins, including a missing stats manager, ends here
                // and falls through to return false.
                try {
                    getInstance().getActionStatsManager().doSaveStringData(399309, "0;1008;" + aConfigItem.patchInfo.getVersion());
                    NoopLogger.info("e:[" + e + "]");
                } catch (Throwable t) {
                }
            }
        }
        return false;
    }

    /**
     * The two message codes handled by the worker's handleMessage.
     */
    private static final int MSG_CONFIG_ITEM_ARRIVE = 0x103;//解析出一个配置文件项
    private static final int MSG_DOWNLOAD_ITEMS = 0x102;//下载配置文件代表的补丁

    private void onConfigItemArrive(DataItem aItem) {
        NoopLogger.warn("onConfigItemArrive");
        if (aItem == null)
            return;

        // 配置文件到达，则启动下载
        try {
            initHandleThread();
            // The item travels as msg.obj to the handler created just above.
            Message msg = Message.obtain(handler, MSG_CONFIG_ITEM_ARRIVE, aItem);
            msg.sendToTarget();
        } catch (Throwable e) {
        }
    }

    /**
     * 合法性校验
     */
    private boolean checkValidity(DataItem aItem, boolean needStatus) {
        // Checks run in order: existence, byte length against flags, MD5 against md5, the optional
        // signature digest, then the version inside the patch's info.properties; the first failure
        // returns false. needStatus only controls reporting, with codes 1001 to 1004 for the first
        // four kinds of failure and a success entry at the end; a version mismatch or an exception
        // returns false without a report.
        try {
            NoopLogger.debug("checkValidity:[" + aItem + "]");
            if (aItem == null) {
                return false;
            }

            String aPatchFilePath = aItem.patchInfo.getPatchFilePath();
            File aPatchFile = new File(aPatchFilePath);
            if (!aPatchFile.exists()) {
                NoopLogger.info(aPatchFilePath + "[" + aPatchFilePath
                        + "]not exists");
                if (needStatus) {
                    getInstance().getActionStatsManager().doSaveStringData(399311, "0;1001;" + aItem.patchInfo.getVersion());
                }
                NoopLogger.debug("checkValidity: no exist");
                return false;
            }
            // 检测文件大小
            if (aPatchFile.length() != aItem.flags) {
                NoopLogger.info("file size:[" + aPatchFile.length()
                        + "]config item size:[" + aItem.flags + "]");
                if (needStatus) {
                    getInstance().getActionStatsManager().doSaveStringData(399311, "0;1002;" + aItem.patchInfo.getVersion());
                }
                NoopLogger.debug("checkValidity: len:" + aPatchFile.length() + "," + aItem.flags);
                return false;
            }

            String fileMD5 = Md5Util.getFileMd5(aPatchFilePath);
            if (fileMD5.compareToIgnoreCase(aItem.md5) != 0) {
                NoopLogger.info("file md5:[" + fileMD5 + "]config item md5:["
                        + aItem.md5 + "]");
                if (needStatus) {
                    getInstance().getActionStatsManager().doSaveStringData(399311, "0;1003;" + aItem.patchInfo.getVersion());
                }
                NoopLogger.debug("checkValidity: fileMd5");
                return false;
            }

            if(SettingsStore.getInstance().isVersionCheckOpen()){
                // 签名校验
                String signatureMD5 = SignatureUtil.getSignatureMd5(aPatchFilePath);
                // An empty digest means no signature could be read and is reported with the same
                // code as a mismatch.
                if (TextUtils.isEmpty(signatureMD5)) {
                    if (needStatus) {
                        getInstance().getActionStatsManager().doSaveStringData(399311, "0;1004;" + aItem.patchInfo.getVersion());
                    }
                    NoopLogger.debug("checkValidity: signatureMd5");
                    return false;
                }
                boolean signatureCheckFail = true;

                for (String validSignature : validSignatures) {
                    if (signatureMD5.compareToIgnoreCase(validSignature) == 0) {
                        signatureCheckFail = false;
                        break;
                    }
                }

                if (signatureCheckFail) {
                    NoopLogger.info("Signature error");
                    if (needStatus) {
                        getInstance().getActionStatsManager().doSaveStringData(399311, "0;1004;" + aItem.patchInfo.getVersion());
                    }
                    return false;
                }
            }
            // 利用AssetManager 读取补丁中的 info.properties
            AssetManager assetManager = null;
            // A bare AssetManager pointed at the patch file through the reflected addAssetPath
            // lets the patch's own assets be read without installing it.
            assetManager = AssetManager.class.newInstance();

            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath",
                    new Class[]{String.class});
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, new Object[]{aPatchFilePath});

            InputStream is = assetManager.open("info.properties", 1);
            try {
                Properties prop = new Properties();
                prop.load(is);

                String ver = (String) prop.get("version");
                // A missing or non-numeric version throws, which the outer catch turns into false.
                int assetVer = Integer.parseInt(ver);
                if (assetVer != aItem.patchInfo.getVersion()) {
                    NoopLogger.info("assets info ver error." + assetVer);
                    return false;
                }
            } finally {
                if (null != is) {
                    is.close();
                }
            }
            if (needStatus) {
                getInstance().getActionStatsManager().doSaveStringData(399311, "1;;" + aItem.patchInfo.getVersion());
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 实际下载过程
     */
    private void downloadItem(DataItem aItem) {
        // Moves the item through status 2 (downloading) to 3 (downloaded) on success, or back to 1
        // on failure, saving each change through DataManager.
        try {
            NoopLogger.debug("download:[" + aItem + "]");

            if (aItem == null) {
                return;
            }

            // Items with retryCount 0 are fetched only over Wi-Fi; otherwise they keep their
            // status and are tried again on a later download pass.
            if (0 == aItem.retryCount
                    && !NetworkUtil
                    .isWifiConnected(TMDUALSDKContext
                            .getApplicaionContext())) {
                NoopLogger.debug("no wifi connected and size:["
                        + aItem.flags + "]");
                return;
            }

            File nFile = new File(aItem.patchInfo.getPatchDir());
            if (!nFile.exists())
                nFile.mkdir();

            // Status 2 is saved before the transfer so the stored state shows a download in
            // progress.
            aItem.status = 2;//downloading
            DataManager.getInstance().updateItem(aItem);
            NoopLogger.debug("start download:[" + aItem + "]");
            if (null == httpGetFile) {
                NoopLogger.info("mIHttpGetFile is null !!!!");
                return;
            }

            httpGetFile.setSavePath(aItem.patchInfo.getPatchDir());
            httpGetFile.setSaveName(aItem.patchInfo.getFileName());
            int hr = 0;
            int tries = 0;
            // Only result -7 is retried, for at most three calls in total: tries becomes 1, then
            // 2, then 3, and the loop stops at 3.
            do {
                hr = httpGetFile.doGetFile(null, aItem.payload,
                        false);
            } while (hr == -7 && ++tries < 3);

            NoopLogger.debug("end download:[" + aItem + "]");
            // If the item was deleted from DataManager meanwhile, the result is dropped with no
            // status change or report.
            if (DataManager.getInstance().getItemById(aItem.id) == null) {
                return;
            }
            // 下载完成
            if (hr == 0) {// 下载成功
                NoopLogger.debug("download success");
                getInstance().getActionStatsManager().doSaveStringData(399310, "1;;" + aItem.patchInfo.getVersion());

                // A file that fails validation keeps status 2 and is not loaded.
                if (!checkValidity(aItem, true)) {// 安全校验失败
                    NoopLogger.info("checkValidity false, need clean item:"
                            + aItem + "]");
                    return;
                }
                // 校验通过，则记录下载成功
                aItem.status = 3;//downloaded,success!
                DataManager.getInstance().updateItem(aItem);

                // forceUpdate loads the new core at once instead of waiting for the next init
                // scan.
                if (aItem.forceUpdate) {
                    loadFromPatch(aItem);
                }

            } else {
                NoopLogger.debug("download failed:[" + hr + "]");
                getInstance().getActionStatsManager().doSaveStringData(399310, "0;1005;" + aItem.patchInfo.getVersion());
                // Resetting to status 1 and making sure the connectivity receiver exists lets the
                // next network change trigger another attempt.
                aItem.status = 1;//change status
                DataManager.getInstance().updateItem(aItem);
                addNetworkChange();
            }
        } catch (Throwable e) {
            // Exceptions get the same report and status reset as a failed download, unless
            // reporting itself throws.
            try {
                NoopLogger.info("e:[" + e + "]");
                getInstance().getActionStatsManager().doSaveStringData(399310, "0;1005;" + aItem.patchInfo.getVersion());
                aItem.status = 1;
                DataManager.getInstance().updateItem(aItem);
            } catch (Throwable e1) {
            }
        }
    }

    private BroadcastReceiver networkReceiver = null;

    /**
     * Registers a single connectivity receiver for this instance; later calls do nothing once it
     * exists. Each connected-network broadcast queues a download pass at most once every 30
     * minutes (1000 * 60 * 30 = 1800000 ms).
     */
    private void addNetworkChange() {
        try {
            NoopLogger.debug("addNetworkChange");
            if (null == networkReceiver) {
                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                            if (ni != null) {
                                if (ni.isConnected()) {
                                    // 网络变更时，启动下载,waiteTime = 30min
                                    if (System.currentTimeMillis() - lastNetworkDownloadTime > 1000 * 60 * 30) {
                                        // The time is saved before sending, so broadcasts inside
                                        // the window are ignored even if the pass finds nothing to
                                        // download.
                                        lastNetworkDownloadTime = System.currentTimeMillis();
                                        NoopLogger.debug("addNetworkChange send msg:MSG_DOWNLOAD_ITEMS");
                                        sendMessage(MSG_DOWNLOAD_ITEMS);
                                    }
                                }
                            }
                        }
                    }

                };

                IntentFilter actionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                TMDUALSDKContext.getApplicaionContext().registerReceiver(networkReceiver, actionFilter);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Starts the worker when needed; if creating it failed, handler stays null and the message is
     * dropped.
     */
    private void sendMessage(final int what) {
        NoopLogger.warn("sendMessage:" + what);
        try {
            initHandleThread();
            if (null != handler) {
                handler.sendEmptyMessage(what);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private HandlerThread handlerThread = null;

    private void scanTargetApk() {
        NoopLogger.warn("scanTargetApk");

        try {
            PatchFileInfo oldInfo = new PatchFileInfo();
            // 3300 is the built-in core version: a stored item with version 3301 is tried as a
            // patch, while 3300 or lower, or no stored item, uses the bundled core.
            oldInfo.setVersion(3300);

            // 只有比内置版本新的补丁才会被加载
            DataItem tLatestItem = DataManager.getInstance().getLatestItem();
            if (tLatestItem == null || tLatestItem.patchInfo.getVersion() <= oldInfo.getVersion()) {
                NoopLogger.warn(" == scanTargetApk:use loadFromAssetsFile ");
                loadFromAssetsFile();
                return;
            }

            try {
                // A patch that fails validation or throws falls back to the bundled core below.
                if (loadFromPatch(tLatestItem)) {
                    NoopLogger.warn(" == scanTargetApk:use patch " + tLatestItem.patchInfo.getVersion() + "  == ");
                    return;
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

            NoopLogger.warn(" == scanTargetApk:use loadFromAssetsFile ");
            loadFromAssetsFile();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验补丁，校验通过则加载补丁中的核心 apk
     *
     * @param dataItem
     */
    private boolean loadFromPatch(DataItem dataItem) {
        // Clears the prepared flag and validates without reporting; once validation passes it
        // returns true, since loadCoreApk handles and reports its own failures.
        NoopLogger.warn("=== loadFromPatch ....");
        try {
            dataItem.patchInfo.setPrepared(false);
            if (!checkValidity(dataItem, false)) {
                return false;
            }
            loadCoreApk(dataItem.patchInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * 如果 下载补丁 未成功则 直接运行原来的方法
     */
    public void loadFromAssetsFile() {
        try {
            // The bundled core class is resolved through Class.forName from this class's own
            // loader, with no patch loader involved.
            String corePatchClass = "pelmelix.common.TMSCoreContext";
            Class corePatchClazz = Class.forName(corePatchClass);
            initCore(corePatchClazz);
        } catch (Exception e) {
            NoopLogger.info("erro : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the first zip entry, in the archive's entry order, whose name contains armeabi and
     * ends with .so, such as lib/armeabi-v7a/libfoo.so; returns null when nothing matches or the
     * archive cannot be read, and the zip is closed in every case.
     */
    private String findNativeLibEntry(String apkPath) {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if ("../".equals(entry.getName())) {
                    continue;
                }

                if (null != entry.getName() && entry.getName().contains("armeabi")
                        && entry.getName().endsWith(".so")) {
                    return entry.getName();
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 加载核心 apk
     *
     * @param patchInfo
     */
    @SuppressLint("NewApi")
    private void loadCoreApk(PatchFileInfo patchInfo) {
        try {
            LogUtil.log(TAG, "=== load core apk start ....");
            // Returns quietly below API 14, the ICE_CREAM_SANDWICH level.
            if (Build.VERSION.SDK_INT < 14) {
                return;
            }
            // The version is saved before loading, so it becomes the stored version that
            // onCloudReceive checks old versions against even if loading then fails.
            SettingsStore.getInstance().setPatchVersion(patchInfo.getVersion());
            String patchJar = patchInfo.getPatchFilePath();
            File patchJarFile = new File(patchJar);
            patchJarFile.setReadable(true);//开放补丁文件的读取权限
            // 处理补丁包中的 so
            String nativeLibDir = patchInfo.getLibDir();
            String nativeLibApkEntry = findNativeLibEntry(patchJar);
            // The native library found in the patch, or null when there is none, is copied into
            // the patch's lib directory before the core class is loaded.
            FileUtils.copyNativeLibrary(patchJar, nativeLibApkEntry, nativeLibDir);

            String patchDir = patchInfo.getDexDir();

            String dexPath = patchJar;

            PathClassLoader pathClassLoader = (PathClassLoader) getClass()
                    .getClassLoader();

            // The new loader is built from this class's own PathClassLoader, the patch's dex
            // directory and the patch file path, and the core class is taken from it instead of
            // the bundled one.
            initCore(ClassLoaderFactory.createClassLoader(pathClassLoader, new File(patchDir),
                    dexPath).loadClass("pelmelix.common.TMSCoreContext"));
            LogUtil.log(TAG, "=== load core apk end ....");
            // The report ends with 1 or 0 depending on whether patchInfo was marked prepared.
            getInstance().getActionStatsManager().doSaveStringData(399312, "1;;"+patchInfo.getVersion()+";" +(patchInfo.isPrepared()?"1":"0"));
        } catch (Throwable e) {
            e.printStackTrace();
            getInstance().getActionStatsManager().doSaveStringData(399312, "0;1009;"+patchInfo.getVersion()+";"+(patchInfo.isPrepared()?"1":"0") );
        }
        NoopLogger.warn("load core apk done.");
    }

    /**
     * init must be invoked first; the getters called after it return the core's services, which
     * are stored in the fields the rest of this class reads. All methods are called as static, so
     * reflection ignores the class object passed as receiver. An exception at any step propagates
     * and leaves the remaining fields at their old values.
     */
    private void initCore(Class corePatchClazz) throws NoSuchMethodException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        corePatchClazz
                .getMethod("init", Context.class, ITccCryptor.class,
                        String.class, String.class, String.class,
                        Map.class, List.class, InitCallback.class,
                        ICloudOuterCallback.class).invoke(
                corePatchClazz, TMDUALSDKContext.getApplicaionContext(),
                new TccCryptorAdapter(), TMDUALSDKContext.CHANNEL,
                TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key, null, null,
                TMDUALSDKContext.getInitCallback(), cloudCallback);
        kingCardManager = (IKingCardInterface) corePatchClazz.getMethod(
                "getKingCardManager").invoke(corePatchClazz);
        simInterface = (ISimInterface) corePatchClazz.getMethod(
                "getDualSimManager").invoke(corePatchClazz);
        actionReport = (IActionReport) corePatchClazz.getMethod(
                "getActionReport").invoke(corePatchClazz);
        actionStatsManager = (IActionStatsManager) corePatchClazz.getMethod(
                "getActionStatsManager").invoke(corePatchClazz);
        sharkProxy = (IDualSharkProxy) corePatchClazz
                .getMethod("getSharkProxy").invoke(corePatchClazz);
        httpGetFile = (IHttpGetFile) corePatchClazz
                .getMethod("generateHttpGetFile").invoke(corePatchClazz);
        corePatchClazz.getMethod("setLogEnable", boolean.class).invoke(corePatchClazz, LogUtil.isLogEnabled());
        corePatchClazz.getMethod("setTmsDualConfig", TmsDualConfig.class).invoke(corePatchClazz, TMDUALSDKContext.sTmsDualConfig);
        // The apply channel is passed only when it is non-empty.
        if (!TextUtils.isEmpty(TMDUALSDKContext.ApplyH5Channel)) { //设置快速申请卡的渠道
            corePatchClazz.getMethod("setKingCardApplyChannel", String.class).invoke(corePatchClazz, TMDUALSDKContext.ApplyH5Channel);
        }

    }

}

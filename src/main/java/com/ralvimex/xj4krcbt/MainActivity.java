/*
 * Acts as the Unity host activity and exposes many public methods the game can call for device
 * identity, network type, battery, memory, CPU, asset and expansion-file access, input gating and
 * permission requests. onCreate sets the static Instance, instance and s_context references and
 * creates mJuBoxInterface; the static KingCardManager helpers and the media and screenshot methods
 * depend on that having run. Input is blocked from the start, because bEnableTouch begins false,
 * until SetEnableTouch(true) is called. CheckOrderAuto stores its result in the static checkResult
 * and then sends "UpdateResult" to Unity, after which IsKingCard reports it. Permission requests
 * go out through RequestPermission and come back in onRequestPermissionsResult, keyed by the
 * REQUEST_CODE_* values.
 */
package com.ralvimex.xj4krcbt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.velberia.ubox.mainss.JuBoxInterface;
import com.velberia.ubox.mainss.JuBoxInterfaceImpl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import dualsim.common.IKingCardInterface;
import dualsim.common.KingCardManager;
import dualsim.common.OrderCheckResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

    String mResult;

    /**
     * Read only inside onCreate, so a change made after startup does not affect the startup
     * permission request.
     */
    private boolean bEnableRequestPermission = true;

    public void setEnableRequestPermission(boolean bEnable)
    {
        bEnableRequestPermission = bEnable;
    }

    public static MainActivity Instance;
    public static boolean s_bEnterGame = false;
    /**
     * Return values of GetNetWorkType; 0 means there is no connected active network.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_2G = 1; // Any 2.5G type
    public static final int NETWORKTYPE_3G = 2; // Any 3G type
    public static final int NETWORKTYPE_WIFI = 3; // Wifi
    public static final int DEVICEINFO_UNKNOWN = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        s_bEnterGame = false;
        // Both static references point at the live activity; instance is what CheckOrderAuto's
        // callback uses to reach the UI thread.
        instance = this;
        Instance = this;
        super.onCreate(savedInstanceState); //unity Activity
        CheckGPUUtil.Instance = this;
        // If the GPU check fails, onCreate stops here. The window flags, mJuBoxInterface and
        // s_context are then never set, so later calls that use mJuBoxInterface would hit null.
        if (CheckGPUUtil.CheckGPU() == false) {
            return;
        }

        if (bEnableRequestPermission) {
            // The list is empty, so RequestPermission finds nothing to ask for and no dialog is
            // shown at startup.
            List<String> permissions = new ArrayList<>();
            RequestPermission(this, permissions, REQUEST_CODE_ASK_PERMISSION);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created only after the GPU check passes; StartMediaProject, DoScreenShotByThread,
        // getImei and the request-code-1 branch of onActivityResult all call through it.
        mJuBoxInterface = new JuBoxInterfaceImpl();
        mJuBoxInterface.onCreate(this, "", true);
        // Read by getAppContext and CheckOrderAuto; it stays null until this point is reached.
        s_context = this;
    }
    private static final int REQUEST_CODE_ASK_PERMISSION = 101;
    private static final int REQUEST_CODE_ASK_PHONE_STATE = 102;
    private static final int REQUEST_CODE_ASK_AUDIO = 103;

    /**
     * Keeps only the non-null entries that are not yet granted and asks for them in one system
     * request. If every entry is null or already granted, nothing is requested and no callback
     * follows. Otherwise the answer arrives in onRequestPermissionsResult under REQUEST_CODE.
     */
    private void RequestPermission(Activity act, List<String> mPermissionList, int REQUEST_CODE)
    {
        if (act == null || mPermissionList == null)
        {
            return;
        }
        List<String> requestList = new ArrayList<>();
        for (int i = 0; i < mPermissionList.size(); i++) {
            String permission = mPermissionList.get(i);
            if (permission != null){
                if ( ContextCompat.checkSelfPermission(act.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(permission);
                }
            }
        }
        if (requestList.size() > 0)
        {
            ActivityCompat.requestPermissions(act, requestList.toArray(new String[requestList.size()]), REQUEST_CODE);
        }
    }

    /**
     * Cleared only by onRequestPermissionsResult when every permission in an audio request was
     * granted; after that, RequestAudioPermission returns without checking.
     */
    private boolean bNeedRequestAudioPermission = true;
    /**
     * Returns 1 on every path, whether or not a dialog was shown, so the caller cannot tell from
     * the value whether permission is held.
     */
    public int RequestAudioPermission()
    {
        if (!bNeedRequestAudioPermission)
            return 1;

        List<String> mPermission = new ArrayList<>();
        mPermission.add("android.permission.MODIFY_AUDIO_SETTINGS");
        mPermission.add("android.permission.RECORD_AUDIO");

        for (int i = 0; i < mPermission.size(); i++) {
            String str = mPermission.get(i);
            if (ContextCompat.checkSelfPermission(this, str) == PackageManager.PERMISSION_GRANTED)
            {
                // After remove(i) the next entry shifts into index i, so i-- makes the loop look
                // at it. For example, if both are granted: at i=0 the first entry is removed, i
                // becomes -1 and then 0, the second entry is checked and removed, and the list
                // ends up empty, so nothing is requested.
                mPermission.remove(i);
                i--;
            }
        }

        if (mPermission.size() > 0)
        {
            RequestPermission(this, mPermission, REQUEST_CODE_ASK_AUDIO);
        }
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Let the Activity handle the call
        super.onConfigurationChanged(newConfig);

        // Announce
        Log.i("XJ4", "onConfigurationChanged");
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Allow the super-class to do its thing
        super.onSaveInstanceState(outState);

        // Announce
        Log.i("XJ4", "onSaveInstanceState");
    }

    @Override
    public void onWindowFocusChanged(boolean bFocus)
    {
        super.onWindowFocusChanged(bFocus);
        // Only the first loss of focus while the flag is false sets it; nothing here clears it
        // again, and only the next onCreate resets it.
        if (!s_bEnterGame && !bFocus)
        {
            s_bEnterGame = true;
        }
    }

    public int OnEnterGame()
    {
        s_bEnterGame = true;
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the only one handled. Its data is passed to mJuBoxInterface only when
        // the user accepted and an Intent came back.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mJuBoxInterface.setStartMediaProjectionResult(data, resultCode);
                    }
                }
                break;
        }
    }

    @SuppressLint("Override")

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("XJ4","onRequestPermissionsResult: "  + requestCode);
        // Both arrays must be non-empty; otherwise only the error below is logged and no flags
        // change.
        if (permissions.length > 0 && grantResults.length >0)
        {
            switch (requestCode) {
                case REQUEST_CODE_ASK_PHONE_STATE:
                case REQUEST_CODE_ASK_PERMISSION:
                {
                    for (int i = 0; i < permissions.length; i++) {
                        // The index is checked against grantResults so a shorter results array
                        // cannot overrun; such entries are logged as denied.
                        if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.i("XJ4", "onRequestPermissionsResult: " + permissions[i] + " Granted!");
                        }
                        else
                        {
                            Log.i("XJ4", "onRequestPermissionsResult: " + permissions[i] + " Denied!");
                        }
                    }
                }
                break;
                case REQUEST_CODE_ASK_AUDIO:
                {
                    int granted = 0;
                    for (int i = 0; i < permissions.length; i++) {
                        if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.i("XJ4", "onRequestPermissionsResult: " + permissions[i] + " Granted!");
                            granted++;
                        }
                        else
                        {
                            Log.i("XJ4", "onRequestPermissionsResult: " + permissions[i] + " Denied!");
                        }
                    }

                    // Compared with the number requested, which may be smaller than the two audio
                    // permissions if one was already held. For example, 2 requested and 1 granted
                    // gives 1 ≠ 2, so the next RequestAudioPermission asks again.
                    if (granted == permissions.length)
                        bNeedRequestAudioPermission = false;
                }
                break;
            }
        }
        else
        {
            Log.e("XJ4","onRequestPermissionsResult: permissions or grantResults is empty");
        }
    }

    /**
     * Runs on the UI thread, finishing this instance and starting a new one from the same Intent;
     * the new instance's onCreate resets s_bEnterGame and the static references.
     */
    public void restart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
                MainActivity.this.startActivity(MainActivity.this.getIntent());
            }
        });
    }

    public void DoUpdate(String sFile)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + sFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Nothing is downloaded here; the URL is handed to whichever app handles ACTION_VIEW for it.
     */
    public void StartDownFile(String sUrl)
    {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(sUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Joins the telephony device id and the Wi-Fi MAC with "_", as in "<id>_<mac>". If the device
     * id is null, the result is the MAC alone; a null MAC is appended by string concatenation as
     * the text "null".
     */
    public String GetEquipId()
    {
        String szImei = "";

        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();
        if (szImei != null) {
            szImei += "_";
        } else {
            szImei = "";
        }

        String szMac = GetLocalMacAddress();

        szImei += szMac;

        return szImei;
    }

    public String GetLocalMacAddress()
    {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Returns the SIM serial number, or "" when telephony reports none.
     */
    public String GetICCID()
    {
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String szIccid = TelephonyMgr.getSimSerialNumber();
        if (szIccid != null)
            return szIccid;
        return "";
    }

    public String GetPhoneModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Return values of GetTelecomOper.
     */
    public static final int TELECOM_TYEP_UNKOWN = 0;
    public static final int TELECOM_TYEP_MOBI   = 1;  //中国移动
    public static final int TELECOM_TYEP_UNI    = 2;  //中国联通
    public static final int TELECOM_TYEP_TELE   = 3;  //中国电信

    /**
     * Compares the first five characters of the subscriber id with fixed prefix groups, and the
     * first match wins; for example "46002…" gives TELECOM_TYEP_MOBI. A null id or any other
     * prefix gives TELECOM_TYEP_UNKOWN.
     */
    public int GetTelecomOper()
    {
        TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String szImsi = telManager.getSubscriberId();
        Log.d("Unity", "GetTelecomOper " + szImsi);
        if (szImsi == null)
        {
            return TELECOM_TYEP_UNKOWN;
        }
        else if (szImsi.startsWith("46000") || szImsi.startsWith("46002") || szImsi.startsWith("46007"))
        {
            return TELECOM_TYEP_MOBI;
        }
        else if (szImsi.startsWith("46001") || szImsi.startsWith("46006"))
        {
            return TELECOM_TYEP_UNI;
        }
        else if (szImsi.startsWith("46003") || szImsi.startsWith("46005"))
        {
            return TELECOM_TYEP_TELE;
        }
        return TELECOM_TYEP_UNKOWN;
    }

    /**
     * Splits telephony network types into fast and slow. EVDO, the HSPA family, UMTS, EHRPD and
     * LTE count as fast. 1xRTT, CDMA, EDGE, GPRS, IDEN, unknown and any type not listed here count
     * as slow.
     */
    private boolean isFastMobileNetwork()
    {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * Any connected active network that is not Wi-Fi is classed using the telephony network type,
     * even if it is not mobile. For example, an LTE connection returns NETWORKTYPE_3G (2) and EDGE
     * returns NETWORKTYPE_2G (1).
     */
    public int GetNetWorkType()
    {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                return NETWORKTYPE_WIFI;

            } else if (isFastMobileNetwork()){
                return NETWORKTYPE_3G;

            } else {
                return NETWORKTYPE_2G;
            }

        }

        return NETWORKTYPE_INVALID;
    }

    public float GetBatteryLevel()
    {
        // A null receiver only reads the last sticky battery broadcast; no receiver stays
        // registered.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if(level == -1 || scale == -1) {
            return 100.0f;
        }

        // Percentage from level and scale; for example level 50 and scale 100 give 50.0. A missing
        // extra yields 100.0 above.
        return ((float)level / (float)scale) * 100.0f;
    }

    /**
     * Takes a fresh snapshot on each call, so each of the memory getters below queries the system
     * separately.
     */
    public ActivityManager.MemoryInfo GetMemoryInfo()
    {
        ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        return mi;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int GetTotalMem()
    {
        // Result is in MiB. totalMem is in bytes, so it is divided by 1024 twice, as the
        // /proc/meminfo branch divides kB by 1024.
        int nTotalMem = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            nTotalMem = (int)(GetMemoryInfo().totalMem / 1024l / 1024l);
        }
        else {
            // /proc/meminfo读出的内核信息进行解释
            FileReader fr = null;
            BufferedReader reader = null;
            try {
                fr = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fr, 8192);
                String szMemInfo = reader.readLine();
                // For a first line such as "MemTotal:  2048000 kB", the fields are ["MemTotal:",
                // "2048000", "kB"], and 2048000 / 1024 gives 2000 MiB. Any exception leaves the
                // result at 0.
                String[] fields = szMemInfo.split("\\s+");

                for (String num : fields) {
                    Log.i(szMemInfo, num + "\t");
                }
                nTotalMem = (int) (Integer.valueOf(fields[1]).intValue() / 1024l);
                reader.close();
            }catch (Exception e){
            }
        }
        return nTotalMem;
    }

    public int GetFreeMemSize()
    {
        // availMem is in bytes; shifting right by 10 gives KiB, so 1073741824 bytes becomes
        // 1048576.
        return (int)(GetMemoryInfo().availMem >> 10);
    }

    public int GetUsedMemSize()
    {
        ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo memInfo = mActivityManager.getProcessMemoryInfo(new int[]{ Process.myPid() })[0];
        // getTotalPrivateDirty is in kB, so dividing by 1024 gives MiB, a different unit from
        // GetFreeMemSize.
        return (int) (memInfo.getTotalPrivateDirty() / 1024.0F);
    }

    public int GetLowMemSize()
    {
        // The low-memory threshold in KiB, the unit of GetFreeMemSize it is compared with.
        return (int)(GetMemoryInfo().threshold >> 10);
    }

    public boolean IsLowMemory()
    {
        return GetMemoryInfo().lowMemory;
    }

    /**
     * Accepts "cpu" followed only by digits, such as "cpu0" or "cpu12", and rejects names like
     * "cpufreq" or "cpuidle". A bare "cpu" would also pass, because the digit loop runs zero
     * times.
     */
    private final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // accepts "cpu" followed only by digits
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Counts the matching entries in the sysfs cpu directory. If listFiles returns null (caught as
     * NullPointerException) or access is refused, the result is -1.
     */
    public int getNumberOfCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Treated as single core on these versions.
            return 1;
        }
        int cores;

        try {
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * Reads each core's cpuinfo_max_freq and keeps the largest; for example, files holding 1800000
     * and 2400000 give 2400000 kHz. getNumberOfCPUCores is re-evaluated on every loop test. If it
     * returns -1, the loop is skipped and /proc/cpuinfo is used.
     */
    public int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length) endIndex++;
                        // If the buffer starts with no digit, str is empty and parseInt throws
                        // NumberFormatException, so that core is skipped.
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) maxFreq = freqBound;
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }

                }
            }
            // Used only when no core file gave a value. A line like "cpu MHz : 1500.000" yields
            // 1500, which becomes 1500000 kHz. If the line is absent, -1 * 1000 = -1000 is not
            // greater than -1, so the result stays -1.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; //MHz -> kHz
                    if (freqBound > maxFreq) maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = -1; //Fall through and return unknown.
        }
        return maxFreq;
    }

    /**
     * Finds the line starting with the given text and returns the number that follows it,
     * or -1 if it is not found.
     */
    private int parseFileForValue(String textToMatch, FileInputStream stream)
    {
        byte[] buffer = new byte[1024];
        try {
            // Only one read of at most 1024 bytes is made, so a matching line beyond that point is
            // not found. A read returning -1 skips the loop.
            int length = stream.read(buffer);

            for (int i = 0; i < length; i++) {
                // Checks matches only at line starts, meaning index 0 or the byte after a newline.
                // On a full match, j is the index of the last matched character, and the value is
                // searched for from there.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) return extractValue(buffer, j);
                    }
                }
            }
        } catch (IOException e) {
            //Ignore any exceptions and fall through to return unknown value.
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Parses the value of a matched line.  This method is only called by parseFileForValue.
     * @param index The offset within the buffer array where the value starts.
     * @return the parsed int value. Returns -1 if no digits are found on the line.
     */
    private int extractValue(byte[] buffer, int index)
    {
        // Finds the first run of digits before the end of the line; for "1500.000" it stops at '.'
        // and returns 1500.
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0'
                        && buffer[index] <= '9') {
                    //Keep going until the characters stop or the array ends.
                    index++;
                }
                // The constructor with a hibyte of 0 maps each byte straight to a char with a zero
                // high byte, which suits ASCII digits.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

    //控制点击事件的响应
    private boolean bEnableTouch = false;
    /**
     * bEnableTouch starts false, so every override below consumes key, touch and generic motion
     * events by returning true, and nothing reaches Unity until this is called with true.
     */
    public void SetEnableTouch(boolean bEnable)
    {
        bEnableTouch = bEnable;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(!bEnableTouch) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!bEnableTouch) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!bEnableTouch) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if(!bEnableTouch) return true;
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While input is disabled this also swallows the back key, because it is blocked at
        // dispatch before any handler sees it.
        if(!bEnableTouch) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!bEnableTouch) return true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public int GetApkVersionCode()
    {
        PackageManager pm = getPackageManager();

        int nCode = 0;
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            nCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return nCode;
    }

    //本地存更 ---------start
    public void CheckNeedUpdate()
    {

    }

    public int CheckYYBInstalled()
    {
        return 0;
    }

    public void SetSaveUpdateObserver()
    {

    }

    public void StartSaveUpdate(boolean bYYBDownload)
    {
        return;
    }
    //本地存更 ---------end

    //机巴相关--------start
    private JuBoxInterface mJuBoxInterface = null;

    public void StartMediaProject() {
        mJuBoxInterface.startMediaProject();
    }

    /**
     * No thread is started here; the path goes straight to mJuBoxInterface.
     */
    public void DoScreenShotByThread(final String file_path) {
        mJuBoxInterface.doScreenShot(file_path);
    }

    public String getImei()
    {
        return mJuBoxInterface.getImei(getBaseContext());
    }
    //机巴相关--------end

    public int Max(int a, int b)
    {
        return a > b ? a : b;
    }

    public static String TAG = "XJ4";

    /**
     * Return codes are 0 on completion, 1 when the source cannot be opened, and 2 on a read or
     * write failure. With bObb the source is the zip entry "assets/<filePath>" inside the
     * expansion file from GetObbPath; otherwise it is an APK asset. Any existing destination is
     * deleted first. If createNewFile still returns false, nothing is written and the method
     * returns 0.
     */
    public int CopyFile(String filePath, String destFilePath, boolean bObb)
    {
        final int BUF_LEN = 8192;
        InputStream ais;
        try {
            if (bObb)
            {
                String obbPath = GetObbPath();

                ZipResourceFile expansionFile = new ZipResourceFile(obbPath);
                String szAssetPath = String.format("assets/%s",filePath);
                ais = expansionFile.getInputStream(szAssetPath);
                if (ais == null) {
                    throw new IOException("no " + szAssetPath + " in " + obbPath);
                }
            }
            else
            {
                ais = getAssets().open(filePath);
            }
        } catch (IOException e) {
            Log.e("XJ ERROR 1", e.getMessage());
            e.printStackTrace();
            return 1;
        }

        FileOutputStream outStream = null;
        try {

            File targetFile = new File(destFilePath);

            if(targetFile.exists()) targetFile.delete();

            if(targetFile.createNewFile()) {

                byte data[] = new byte[BUF_LEN];
                int nLength;
                outStream = new FileOutputStream(targetFile);

                while ((nLength = ais.read(data)) != -1) {
                    outStream.write(data, 0, nLength);
                }

                outStream.flush();
                outStream.close();
            }

            ais.close();

        } catch (IOException e) {

            Log.e("XJ ERROR 2", e.getMessage());

            e.printStackTrace();

            // Closes the streams that were opened before the failure; errors while closing are
            // ignored so that 2 is still returned.
            try {
                ais.close();
                if (outStream != null) outStream.close();
            } catch (IOException e2) {
            }
            return 2;
        }
        return 0;
    }

    public static MainActivity instance = null;

    public static Context s_context = null;



    /**
     * Returns the asset length in bytes, narrowed to int, or 0 when the asset cannot be opened as
     * a file descriptor.
     */
    public int GetFileSize(String filePath)
    {
        AssetFileDescriptor afd;

        try {
            afd = getAssets().openFd(filePath);
        } catch (Exception e) {
            Log.e("File", e.getMessage());

            e.printStackTrace();

            return 0;
        }

        return Long.valueOf(afd.getLength()).intValue();
    }

    /**
     * Skips 8192 bytes and returns the next byte (0–255). read returns -1 when the asset ends
     * before that point, and an IOException gives 0. For example, a 10000-byte asset returns the
     * byte at offset 8192.
     */
    public int GetFileSignature(String filePath)
    {
        int nByte = 0;
        InputStream ais = null;

        try {
            ais = getAssets().open(filePath);

            ais.skip(8192);
            nByte = ais.read();
            ais.close();
        } catch (IOException e) {
            Log.e("File", e.getMessage());

            e.printStackTrace();

            return 0;
        }

        return nByte;
    }

    private static final String tag = "XJ4";

    /**
     * Static cache shared by every instance, keyed "<name>,<bObb>", and holding Boolean values.
     */
    private static Hashtable mFileTable = new Hashtable();

    /**
     * Builds "<obbDir>/main.<version>.<package>.obb". With version 10 this gives
     * ".../main.10.com.ralvimex.xj4krcbt.obb", so the version and package here must match the
     * installed expansion file.
     */
    private String GetObbPath()
    {
        String szObbDir = getObbDir().getPath(); //obb directory path
        int mainVersion = 10; //main obb file version
        String mainFileName = String.format("main.%d.%s.obb", mainVersion, "com.ralvimex.xj4krcbt");

        return String.format("%s/%s", szObbDir, mainFileName);
    }

    /**
     * For example, ("a.bundle", true) uses the key "a.bundle,true". If the zip entry is missing,
     * getInputStream returns null and close() throws, so the true entry written just before it is
     * overwritten with false in the catch block.
     */
    public boolean IsAssetExists(String fileName, boolean bObb)
    {
        // Results are cached per file name and bObb. A failed lookup is cached as false and never
        // retried.
        String key = fileName + "," + bObb;
        if(mFileTable.containsKey(key)) return ((Boolean)mFileTable.get(key)).booleanValue();

        boolean bIsExistent = false;

        try {
            if (bObb)
            {
                String obbPath = GetObbPath();

                ZipResourceFile expansionFile = new ZipResourceFile(obbPath);
                String szAssetPath = String.format("assets/%s",fileName);
                InputStream ais = expansionFile.getInputStream(szAssetPath);
                mFileTable.put(key, Boolean.valueOf(true));
                ais.close();
            }
            else
            {
                InputStream ais = getAssets().open(fileName);
                mFileTable.put(key, Boolean.valueOf(true));
                ais.close();
            }
            bIsExistent = true;
        } catch (Exception e) {
            mFileTable.put(key, Boolean.valueOf(false));
        }

        return bIsExistent;
    }

    /**
     * Null until an onCreate has passed the GPU check.
     */
    public static Context getAppContext() {

        return s_context;
    }

    public static OrderCheckResult checkResult = null;
    /**
     * Needs s_context and instance from onCreate. The callback moves to the UI thread, logs the
     * fields and stores the result in checkResult. It then posts a second runnable that sends
     * "UpdateResult" to the Unity object "KingCardEvent" via "OnEvent". Unity is then expected to
     * read the result through IsKingCard.
     */
    public static void CheckOrderAuto()
    {
        KingCardManager.getInstance().checkOrderAuto(s_context, new IKingCardInterface.CheckOrderCallback() {

            @Override
            public void onFinish(OrderCheckResult result) {

                instance.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Log.i(TAG, "Error:" + result.errCode);
                        Log.i(TAG, "Detail:" + result.subErrCode);
                        Log.i(TAG, "IsKing:" + result.isKingCard());
                        Log.i(TAG, "FreeType:" + result.freeType);
                        Log.i(TAG, "Param:" + result.requestParamType);
                        Log.i(TAG, "ParamValue:" + result.requestParamValue);
                        Log.i(TAG, "ParamValue:" + result.detailInfo);

                        checkResult = result;
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("KingCardEvent", "OnEvent", "UpdateResult");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns -1 until CheckOrderAuto has stored a result; after that it returns 1 or 0 from
     * isKingCard().
     */
    public static int IsKingCard()
    {
        if (checkResult != null)
        {
            return checkResult.isKingCard()? 1: 0;
        }
        return -1;
    }

    public static String GetAuthorizedH5Url()
    {
        return KingCardManager.getInstance().getAuthorizedH5Url();
    }
}

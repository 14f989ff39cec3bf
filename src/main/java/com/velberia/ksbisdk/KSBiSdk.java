/*
 * Single point through which the app sends analytics events to the IWhaleSDK instance. Each public
 * event method writes a log line in debug builds only, then forwards one event to the SDK returned
 * by getWhaleSDK. The events are device connect, account login, role login, level up, pause,
 * resume, payment and two kinds of custom event. One instance, made on the first getInstance call,
 * holds the cached SDK reference; initBISDK gives a context to the factory's instance.
 */
package com.velberia.ksbisdk;

import android.content.Context;
import android.util.Log;

import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.WhaleSDKFactory;

/**
 * @class KS大数据  SDK
 */
public class KSBiSdk {
    private static final String TAG = "KSBiSdk";
    private KSBiSdk() {
    }

    /**
     * 静态内部类，实现按需加载和线程安全的单例模式
     */
    private static class KsBiSdkHelper {
        private static KSBiSdk INSTANCE = new KSBiSdk();
    }

    /**
     * Filled once, when the single KSBiSdk is built on the first getInstance call; getWhaleSDK
     * asks the factory again if this is null.
     */
    IWhaleSDK whaleSDK = WhaleSDKFactory.instance();
    public static KSBiSdk getInstance() {
        return KsBiSdkHelper.INSTANCE;
    }

    /**
     * Returns the cached reference and goes back to WhaleSDKFactory only while it is null, so a
     * null from the factory at construction is retried on every later event call.
     */
    private IWhaleSDK getWhaleSDK(){
        if(null == whaleSDK){
            whaleSDK = WhaleSDKFactory.instance();
        }
        return whaleSDK;
    }

    public void initBISDK(Context context){
        // Goes to the factory directly rather than through the cached field, so it does not depend
        // on whaleSDK having been filled.
        WhaleSDKFactory.instance().init(context);
    }

    /**
     * 设备安装启动
     */
    public void connectDevice(){
        getWhaleSDK().onDeviceConnect();
    }

    /**
     * 注册信息完备，可以登录时
     * @param accountId   账号ID
     */
    public void accLoginSuccess(String accountId){
        // The account id appears in the log only in debug builds, through logDebug.
        logDebug("accLoginSuccess: "+accountId);
        getWhaleSDK().onAccountLogin(accountId);
    }

    /**
     * 角色登录
     */
    public void roleLogin(RoleInfo roleInfo){
        logDebug("roleLogin: ");

        getWhaleSDK().onRoleLogin(roleInfo);
    }

    /**
     * 角色升级
     * @param level 角色等级
     */
    public void roleLevelUp(String level){
        logDebug("roleLevelUp: ");
        getWhaleSDK().onRoleLevelUp(level);
    }

    /**
     * app 切入后台
     */
    public void onPuse(){
        logDebug("onPuse: ");
        getWhaleSDK().onPause();
    }

    /**
     * app 切入前台
     */
    public void onResume(){
        logDebug("onResume: ");
        getWhaleSDK().onResume();
    }


    /**
     * 支付完成
     * @param payInfo 左右参数
     */
    public void logPayFinish(PayInfo payInfo){
        logDebug("logPayFinish: ");
        getWhaleSDK().onPayFinish(payInfo);
    }

    /**
     * 自定义事件上传，key-value
     * @param eventName  自定义事件名称，
     * @param eventParam  参数
     */
    public void logCustomeEvent(String eventName,String eventParam){
        logDebug("logCustomeEvent: "+eventName);
        // eventParam goes to the SDK exactly as given; it is not parsed or checked here.
        getWhaleSDK().onEvent(eventName,eventParam);
    }

    /**
     * 完备参数的自定义事件上传
     */
    public void logCustomEventWithInfo(EventInfo eventInfo){
        logDebug("logCustomEventWithInfo: ");

        getWhaleSDK().onEvent(eventInfo);

    }

    /**
     * BuildConfig.DEBUG is this module's flag, so release builds write nothing, although callers
     * still build the message string first.
     */
    private void logDebug(String msg){
        if(BuildConfig.DEBUG){
            Log.d(TAG,"log to BI..."+msg);
        }
    }




}

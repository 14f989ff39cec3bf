/*
 * Wraps king card order checks, phone number fetches and local network service discovery behind
 * one lazily created instance. On supported Android versions the constructor registers a receiver
 * for hotspot state broadcasts right away if the SDK init callback has already run; otherwise it
 * queues an InitDoneWaiter task. When the hotspot turns on, an NsdRegistrar is started, an
 * automatic order check runs, and its order number and info are published through the registrar.
 * When the hotspot turns off, the registrar is unregistered. startCheckGWKingCard discovers
 * services through a GatewayCheckClient. The order and phone calls catch failures and report a
 * result built with -1, either through the callback or as the return value.
 */
package pelmelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import dualsim.common.IKingCardInterface;
import dualsim.common.KingCardNsdClientCallback;
import dualsim.common.KingCardNsdServerCallback;
import dualsim.common.OrderCheckResult;
import dualsim.common.PhoneGetResult;

import java.lang.reflect.Method;

import pritalia.ActionDataSaver;
import pritalia.TaskExecutor;
import pritalia.OrderChecker;
import pritalia.PhoneNumberFetcher;
import pritalia.CoreLogger;
import pritalia.SettingsManager;
import pritalia.ConfigManager;
import pritalia.GatewayCheckClient;
import pritalia.NsdRegistrar;

public class KingCardManagerCore implements IKingCardInterface {
    /**
     * Volatile so that the double-checked locking in getInstance publishes only a fully
     * constructed instance.
     */
    private static volatile KingCardManagerCore instance;
    /**
     * Created and initialised once, by the first startCheckGWKingCard call that passes the version
     * and settings checks.
     */
    private GatewayCheckClient gatewayClient;
    /**
     * Created once by startNsdServer; stopNsdServer unregisters it but keeps the reference, so a
     * later start reuses the same object.
     */
    NsdRegistrar nsdServerClient;

    /**
     * Needs TMDUALSDKContextStub to hold a context, which is why the constructor calls this
     * directly only once hasCallbackDone is set. When the server setting is on, the current
     * hotspot state is applied straight away instead of waiting for a state-change broadcast.
     */
    final void registerWifiApReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            TMDUALSDKContextStub.getApplicaionContext().registerReceiver(this.wifiApReceiver, intentFilter);
            if (SettingsManager.getInstance().isNsdServerEnabled()) {
                onTetheringChanged(TMDUALSDKContextStub.getApplicaionContext(), isWifiApEnabled(TMDUALSDKContextStub.getApplicaionContext()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private KingCardManagerCore() {
        try {
            if (isSdkVersionSupported()) {
                // If init has not finished, the work is deferred to an InitDoneWaiter task that
                // receives this instance.
                if (!TMDUALSDKContextStub.hasCallbackDone.get()) {
                    TaskExecutor.getInstance().addTask(new InitDoneWaiter(this), "makeSureInitDone");
                } else {
                    registerWifiApReceiver();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Does nothing if the registrar was never created or if the version or settings checks fail.
     */
    private void stopNsdServer(Context context) {
        try {
            if (isSdkVersionSupported() && SettingsManager.getInstance().isNsdServerEnabled() && this.nsdServerClient != null) {
                this.nsdServerClient.unregister();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The registrar is created and started only once, but every call runs a new automatic order
     * check and publishes its result.
     */
    private void startNsdServer(Context context, final KingCardNsdServerCallback kingCardNsdServerCallback) {
        try {
            if (isSdkVersionSupported() && SettingsManager.getInstance().isNsdServerEnabled()) {
                if (this.nsdServerClient == null) {
                    this.nsdServerClient = new NsdRegistrar(context);
                    this.nsdServerClient.start();
                }
                if (this.nsdServerClient != null) {
                    checkOrderAuto(context, new IKingCardInterface.CheckOrderCallback() {
                        @Override
                        public void onFinish(OrderCheckResult orderCheckResult) {
                            if (kingCardNsdServerCallback != null) {
                                kingCardNsdServerCallback.onStatusChanged(orderCheckResult.isKingCard);
                            }
                            KingCardManagerCore.this.nsdServerClient.publishOrderInfo(orderCheckResult.orderNumber, orderCheckResult.getKingCardInfo());
                        }
                    });
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * tetheringOn true means the hotspot is on. Switching it on also saves an action record, but
     * switching it off does not.
     */
    private void onTetheringChanged(Context context, boolean tetheringOn) {
        CoreLogger.info("KingCardManagerCore", "Tethering is:" + (tetheringOn ? "On" : "Off"));
        if (tetheringOn) {
            startNsdServer(context.getApplicationContext(), new KingCardNsdServerCallback() {
                @Override
                public void onStatusChanged(boolean isKingCard) {
                    CoreLogger.info("KingCardManagerCore", "Check Order Complete.");
                }
            });
            ActionDataSaver.getInstance().doSaveActionData(399319, 0);
            return;
        }
        // Any value other than on, including a failed state read, ends up here.
        stopNsdServer(context.getApplicationContext());
    }

    private static boolean isSdkVersionSupported() {
        // For example, API 19 with release "4.4.4" is supported, API 19 with "4.4.2" is not, API
        // 21 is, and API 18 is not.
        return Build.VERSION.SDK_INT > 19 || (Build.VERSION.SDK_INT == 19 && Build.VERSION.RELEASE.equals("4.4.4"));
    }

    private boolean isWifiApEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            // hidden API, reached by reflection
            Method declaredMethod = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            declaredMethod.setAccessible(true);
            // A missing method, an access error or a failed invoke is printed and gives false, so
            // the hotspot counts as off.
            return ((Boolean) declaredMethod.invoke(wifiManager)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static KingCardManagerCore getInstance() {
        if (instance == null) {
            synchronized (KingCardManagerCore.class) {
                if (instance == null) {
                    instance = new KingCardManagerCore();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkOrder(Context context, String phoneNumber, IKingCardInterface.CheckOrderCallback checkOrderCallback) {
        try {
            // Passes the code and key stored by TMDUALSDKContextStub.init; if the call throws, the
            // callback gets an OrderCheckResult(-1) and the error is not printed.
            OrderChecker.checkOrder(context, phoneNumber, TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key, checkOrderCallback);
        } catch (Throwable t) {
            if (checkOrderCallback != null) {
                try {
                    checkOrderCallback.onFinish(new OrderCheckResult(-1));
                } catch (Throwable callbackError) {
                    callbackError.printStackTrace();
                }
            }
        }
    }

    @Override
    public void checkOrderAuto(Context context, IKingCardInterface.CheckOrderCallback checkOrderCallback) {
        try {
            // Same failure handling as checkOrder, except that the error is also printed.
            OrderChecker.checkOrderAuto(context, TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key, checkOrderCallback);
        } catch (Throwable t) {
            if (checkOrderCallback != null) {
                try {
                    checkOrderCallback.onFinish(new OrderCheckResult(-1));
                } catch (Throwable callbackError) {
                    callbackError.printStackTrace();
                }
            }
            t.printStackTrace();
        }
    }

    public OrderCheckResult checkOrderAutoSyn() {
        try {
            // Synchronous variant; it uses the stored application context and returns an
            // OrderCheckResult(-1) on any failure.
            return OrderChecker.checkOrderSync(TMDUALSDKContextStub.getApplicaionContext(), TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key);
        } catch (Throwable t) {
            t.printStackTrace();
            return new OrderCheckResult(-1);
        }
    }

    @Override
    public void clearKingCardCache() {
        try {
            // The cache is reset unless the stored value is exactly 0; a missing key reads as -1,
            // so the reset does happen. Errors are ignored silently.
            if (SettingsManager.getInstance().getPreferences().getInt("kc_c_c_m_s_c", -1) != 0) {
                ConfigManager.getInstance().resetCache();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void fetchPhoneNumber(IKingCardInterface.PhoneNumberCallback phoneNumberCallback) {
        try {
            // A new fetcher is made for each call; if it throws, the callback gets a
            // PhoneGetResult(-1).
            new PhoneNumberFetcher().fetch(phoneNumberCallback);
        } catch (Throwable t) {
            t.printStackTrace();
            if (phoneNumberCallback != null) {
                try {
                    phoneNumberCallback.onFinish(new PhoneGetResult(-1));
                } catch (Throwable callbackError) {
                    callbackError.printStackTrace();
                }
            }
        }
    }

    public PhoneGetResult fetchPhoneNumberSyn() {
        try {
            return new PhoneNumberFetcher().fetchSync(false);
        } catch (Throwable t) {
            t.printStackTrace();
            return new PhoneGetResult(-1);
        }
    }

    /**
     * Runs the phone fetch and the order check synchronously, one after the other, then builds the
     * link. The channel comes from settings, or from the env map's kc_channel when settings give
     * an empty one. A king card gets the activity page, with tel, sign and timeStamp added only
     * when a phone number was found, plus sdi_from when a channel exists. A non-king card gets the
     * partner page with the channel, or null when there is no channel. Only Exception is caught;
     * it returns the partner page without a channel.
     */
    public String getAuthorizedH5Url() {
        String channel;
        String url;
        try {
            PhoneGetResult phoneResult = new PhoneNumberFetcher().fetchSync(true);
            OrderCheckResult orderResult = OrderChecker.checkOrderSync(TMDUALSDKContextStub.getApplicaionContext(), TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key);
            channel = SettingsManager.getInstance().getKingCardChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = TMDUALSDKContextStub.getStrFromEnvMap(TMDUALSDKContextStub.CON_KC_H5_CHANNEL);
            }
            if (orderResult.isKingCard) {
                String sign = ConfigManager.getInstance().getSign();
                long timeStamp = ConfigManager.getInstance().getSignTimestamp();
                url = !TextUtils.isEmpty(phoneResult.getPhoneNumber()) ? "https://activity.example/activity/ltwk/index.html#/?logintype=1&src=76&tel=" + phoneResult.getPhoneNumber() + "&sign=" + sign + "&timeStamp=" + timeStamp : "https://activity.example/activity/ltwk/index.html#/?logintype=1&src=76";
                if (!TextUtils.isEmpty(channel)) {
                    url = url + "&sdi_from=" + channel;
                }
                CoreLogger.debug("KingCardManagerCore", "url:" + url);
            } else if (!TextUtils.isEmpty(channel)) {
                // For example, with isKingCard false and channel "abc", the result ends in
                // "?channel=abc&sdk_c=1".
                return "https://carrier.example/queen/partner/king-omg-tab.html?channel=" + channel + "&sdk_c=1";
            } else {
                url = null;
            }
            return url;
        } catch (Exception e) {
            return "https://carrier.example/queen/partner/king-omg-tab.html";
        }
    }

    @Override
    public String getGuid() {
        try {
            // Empty string when no request sender is set, null when the lookup throws.
            return TaskExecutor.getRequestSender() == null ? "" : TaskExecutor.getRequestSender().getGuid();
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void startCheckGWKingCard(Context context, KingCardNsdClientCallback kingCardNsdClientCallback) {
        // Each call starts a new discovery with the given callback, on the client created by the
        // first call.
        try {
            if (isSdkVersionSupported() && SettingsManager.getInstance().isNsdClientEnabled()) {
                if (this.gatewayClient == null) {
                    this.gatewayClient = new GatewayCheckClient(context);
                    this.gatewayClient.init();
                }
                this.gatewayClient.discoverServices(kingCardNsdClientCallback);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void stopCheckGWKingCard(Context context) {
        try {
            // Only stops discovery if the client was created earlier.
            if (isSdkVersionSupported() && SettingsManager.getInstance().isNsdClientEnabled() && this.gatewayClient != null) {
                this.gatewayClient.stopDiscovery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only state 13 (WIFI_AP_STATE_ENABLED) counts as tethering on; every other state value stops
     * the server.
     */
    private BroadcastReceiver wifiApReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any reflection failure is printed and no tethering change is applied.
                Method declaredMethod = WifiManager.class.getDeclaredMethod("getWifiApState");
                if (declaredMethod != null) {
                    if (13 == ((Integer) declaredMethod.invoke(context.getSystemService("wifi"), new Object[0])).intValue()) {
                        KingCardManagerCore.this.onTetheringChanged(context, true);
                    } else {
                        KingCardManagerCore.this.onTetheringChanged(context, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

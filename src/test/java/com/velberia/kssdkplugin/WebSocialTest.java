package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.activity.AdvertiseActivity;
import com.velberia.sdk.activity.AnnounceActivity;
import com.velberia.sdk.activity.BaseApplication;
import com.velberia.sdk.activity.Center;
import com.velberia.sdk.activity.DisclaimersNewActivity;
import com.velberia.sdk.activity.H5PayActivity;
import com.velberia.sdk.activity.HrefWebActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.CenterJsBridge;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.sdk.pay.gp.PayGooglePayActivity;
import com.velberia.server.SdkServer;
import com.velberia.server.WebRoutes;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;
import com.velberia.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plug-in's web pages, notices, rating, FAQ, Cafe, Facebook, Play Games and Firebase calls, as the game makes them. */
@RunWith(RobolectricTestRunner.class)
public class WebSocialTest extends PluginTestBase {
    static final String APP = "7101";
    private MainActivity act;

    @Before
    public void startPlugin() {
        LoginManager.getInstance().clearUserInfo(); // a new process has no user yet
        act = startInitialised(APP, "1");
        // Drops activities started during init, so awaitStarted sees only what the test starts.
        while (shadowOf(act).getNextStartedActivity() != null)
            idle();
    }

    @After
    public void tearDown() {
        // The sign-in properties and the Facebook token would leak into the next test.
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.google.user");
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void userCenterWithUserParametersAndBridge() throws Exception {
        act.EGOpenUserCenter();
        idle();
        // Without a login the user center shows a toast and starts nothing.
        assertEquals(ResourceUtils.getString(act, "eg_string_check_no_login"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        act.EGLogin();
        String token = take("OnLoginResult").getString("token");
        act.EGOpenUserCenter();
        Center center = open(Center.class);
        String page = url(center);
        assertTrue(page.startsWith("https://center.gamesdk.example/user?"));
        // The page URL carries the user's long uid and the token from the login result.
        assertTrue(page.contains("uid=" + LoginManager.getInstance().getUserInfo().longUid) && page.contains("token=" + token));

        CenterJsBridge js = bridge(center);
        assertEquals(token, js.getToken());
        // toCopy trims: " EG-42 " is copied as "EG-42".
        js.toCopy(" EG-42 ");
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EG-42", clip.getText().toString());
        js.SuccessRecharge(0);
        assertEquals(ResourceUtils.getString(act, "eg_new_pay_center_plugin"), ShadowToast.getTextOfLatestToast());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(act.getPackageManager()).installPackage(store);
        EGSDKImpl.getInstance().extra = "3"; // an extra "3" off channel 3 still pays on Google Play
        js.doGooglePay("gems100", "100 Gems", "role1", "s1", "desc", "onPay");
        assertEquals(PayGooglePayActivity.class.getName(), awaitStarted(PayGooglePayActivity.class).getComponent().getClassName());
        // close finishes the center page whatever its argument.
        js.close("adv");
        assertTrue(center.isFinishing());

        js.logout();
        idle();
        // Logout asks for confirmation; the positive button gives code 3 and clears the token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, take("OnLogoutResult").getInt("code"));
        assertNull(js.getToken());
    }

    @Test
    public void advAndAnnoFollowAuditNoticeAndAds() throws Exception {
        // While in review nothing opens and the game gets code 1.
        server.state.config(APP).put("in_review", "yes");
        act.EGOpenAdvAndAnno();
        assertEquals(1, take("OnLoadWebResult").getInt("code"));
        assertNull(shadowOf(act).getNextStartedActivity());

        server.state.config(APP).put("in_review", "no");
        act.EGOpenAdvAndAnno();
        AnnounceActivity notice = open(AnnounceActivity.class);
        assertEquals("https://op.gamesdk.example/ad_html/notice/android-1-" + APP + ".html", url(notice));
        // Hides the notice for today; the ads open once it is closed.
        bridge(notice).noMoreShow("anno", true);
        notice.onBackPressed();
        Intent adIntent = awaitStarted(AdvertiseActivity.class);
        assertTrue(adIntent.getStringExtra("ad_data").contains(APP + "-ad2"));
        AdvertiseActivity ads = Robolectric.buildActivity(AdvertiseActivity.class, adIntent).setup().get();
        assertEquals("https://op.gamesdk.example/template/ad_pic.html", url(ads));
        bridge(ads).noMoreShow(APP + "-ad1", true);
        bridge(ads).noMoreShow(APP + "-ad2", true);
        ads.onBackPressed();
        assertEquals(1, take("OnLoadWebResult").getInt("code"));

        // notice and both ads suppressed today: nothing opens
        act.EGOpenAdvAndAnno();
        assertEquals(1, take("OnLoadWebResult").getInt("code"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void hrefFaqMailMessageCountAndNotice() throws Exception {
        act.EGOpenHrefAc("https://studio.example/event?oritation=1");
        // The URL already has a query, so the plug-in's parameters follow an "&".
        assertTrue(url(open(HrefWebActivity.class)).startsWith("https://studio.example/event?oritation=1&"));
        act.EGOpenFAQ();
        assertTrue(url(open(HrefWebActivity.class)).startsWith("https://center.example/faq?"));
        final List<Integer> results = new ArrayList<Integer>();
        EGSDK.getInstance().openHrefWeb(act, "https://studio.example/news", new EGSDK.LoadWebCallback() {
            @Override
            public void onLoadWebResult(int code) {
                results.add(code);
            }
        });
        open(HrefWebActivity.class).findViewById(id("eg_new_center_close_img")).performClick();
        // Closing by the close image reports code 3 to the callback.
        assertEquals(Arrays.asList(3), results);

        act.EGFAQToEmail("help@studio.example");
        // The mail intent is wrapped in a chooser; the mailto intent is its EXTRA_INTENT.
        Intent mail = awaitStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@studio.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(EgUtil.getAppName(act)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("android ," + Build.MODEL + "," + Build.VERSION.RELEASE));

        act.EGGetFaqNewMgsNum();
        // -2 before a login.
        assertEquals(-2, take("OnGetFaqNewMgsNumResult").getInt("code"));
        act.EGLogin();
        take("OnLoginResult");
        WebRoutes.unreadReplies.put(LoginManager.getInstance().getUserInfo().longUid, 2);
        act.EGGetFaqNewMgsNum();
        assertEquals(2, take("OnGetFaqNewMgsNumResult").getInt("code"));

        WebRoutes.notices.put(APP + "/en", "Maintenance \"10:00\"");
        act.EGGetAnnoSet();
        JSONObject anno = take("OnNoticeInfoResult");
        assertEquals(0, anno.getInt("code"));
        // noticeInfo is a JSON string inside the JSON message; the inner quotes survive both
        // levels.
        assertEquals("Maintenance \"10:00\"", new JSONObject(anno.getString("noticeInfo")).getString("text"));
    }

    @Test
    public void storeScoreEveryIntervalDays() throws Exception {
        act.EGOpenStoreScore();
        Dialog first = ShadowDialog.getLatestDialog();
        String title = ((TextView) first.findViewById(id("ks_dialog_title"))).getText().toString();
        assertEquals(String.format(ResourceUtils.getString(act, "ks_string_score_title"), ResourceUtils.getString(act, "fb_appname")), title);
        // "Later" gives code 1, and within the interval the same dialog comes back instead of a
        // new one.
        first.findViewById(id("ks_dialog_later_ll")).performClick();
        assertEquals(1, take("OnScoreResult").getInt("code"));
        act.EGOpenStoreScore();
        assertSame(first, ShadowDialog.getLatestDialog());

        daysPass();
        act.EGOpenStoreScore();
        // A bad rating gives code 2 and opens the FAQ page.
        ShadowDialog.getLatestDialog().findViewById(id("ks_dialog_bad_ll")).performClick();
        assertEquals(2, take("OnScoreResult").getInt("code"));
        assertTrue(url(open(HrefWebActivity.class)).startsWith("https://center.example/faq?"));

        daysPass();
        // Clears the scored flag so the dialog can show again after the interval.
        SdkPrefs.setScored(act, false);
        act.EGOpenStoreScore();
        Dialog third = ShadowDialog.getLatestDialog();
        third.findViewById(id("ks_dialog_praise_ll")).performClick();
        assertEquals(0, take("OnScoreResult").getInt("code"));
        // Praise gives code 0 and opens the store page of this package.
        assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
        daysPass();
        // After praise no new dialog shows, even 30 days later.
        act.EGOpenStoreScore();
        assertSame(third, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cafeOpensThroughGlink() {
        act.initCafeSDK(act, 28290, "cafe-client", "cafe-secret");
        act.EGOpenCafe();
        // The Cafe id passed at init picks the home page: "home:28290".
        assertTrue(Glink.openedPages.contains("home:28290"));
    }

    @Test
    public void facebookShareInviteAndEvents() throws Exception {
        System.setProperty("stub.facebook.user", "Mina");
        act.EGFaceBookShare("https://studio.example/share");
        assertEquals(0, take("OnFBShareResult").getInt("code"));
        File png = new File(act.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        act.EGFBImageShare(png.getPath());
        assertEquals(0, take("OnFBShareResult").getInt("code"));
        // An empty path still shares with code 0; a missing file answers -1.
        act.EGFBImageShare("");
        assertEquals(0, take("OnFBShareResult").getInt("code"));
        act.EGFBImageShare(new File(act.getCacheDir(), "none.png").getPath());
        assertEquals(-1, take("OnFBShareResult").getInt("code"));
        act.EGFaceBookInvite("Join me");
        assertEquals(0, take("OnFBInviteResult").getInt("code"));

        System.clearProperty("stub.facebook.user");
        AccessToken.setCurrentAccessToken(null);
        // With no user and no token the invite fails with -1.
        act.EGFaceBookInvite("Join me");
        assertEquals(-1, take("OnFBInviteResult").getInt("code"));

        act.EGFBLoggerLevel(7);
        act.EGFBLoggerPurchase(1.99);
        act.EGFBLoggerTutorial();
        act.EGFBLoggerCustomEvent("boss_down");
        // Purchases are logged in USD; the level is logged as a double (7 becomes 7.0).
        assertTrue(AppEventsLogger.loggedEvents.containsAll(Arrays.asList("fb_mobile_level_achieved 7.0",
                "fb_mobile_purchase 1.99 {fb_currency=USD}", "fb_mobile_tutorial_completion", "boss_down")));
    }

    @Test
    public void playGamesAchievements() {
        System.setProperty("stub.google.user", "Mina");
        act.EGConnectGoogle();
        idle();
        act.EGUnlockAchivement("ach_first_win");
        assertTrue(Games.unlockedAchievements.contains("ach_first_win"));
        act.EGShowGpAchivement();
        ShadowActivity.IntentForResult shown = shadowOf(act).getNextStartedActivityForResult();
        // Play Games achievements open with request code 5001.
        assertEquals(5001, shown.requestCode);
        assertTrue(shown.intent.getStringArrayListExtra("unlocked").contains("ach_first_win"));
    }

    @Test
    public void firebaseEventsAndLocalCounter() {
        act.firLogLevelUp("hero", 3);
        act.firSendVisualCurEvent("sword", "video", 50);
        act.firLogTutorialBegin();
        act.firLogTutorialEnd();
        act.firLogEvent("stage_clear", "sword");
        assertTrue(FirebaseAnalytics.loggedEvents.containsAll(Arrays.asList("level_up {character=hero, level=3}",
                "spend_virtual_currency {item_name=sword, value=50, virtual_currency_name=video}",
                "tutorial_begin", "tutorial_complete", "stage_clear {item_name=sword}")));
        // Counters are named "firebase_" plus the event; custom events get "event_name" in front,
        // as in "event_namestage_clear".
        for (String name : new String[]{"level_up", "spend_virtual_currency", "tutorial_begin", "tutorial_complete", "event_namestage_clear"})
            assertEquals(name, 1, act.getSharedPreferences("eg_event_count", 0).getInt("firebase_" + name, 0));
    }

    @Test
    public void termsAndH5ShopOpenTheirPages() {
        DisclaimersNewActivity terms = Robolectric.buildActivity(DisclaimersNewActivity.class).setup().get();
        WebView termsView = (WebView) terms.findViewById(id("eg_new_service_webview"));
        assertEquals("https://center.gamesdk.example/html?lang=en-US", shadowOf(termsView).getLastLoadedUrl());
        H5PayActivity shop = Robolectric.buildActivity(H5PayActivity.class).setup().get();
        assertEquals("https://shop.gamesdk.example/zh", url(shop));
        assertEquals(ResourceUtils.getString(act, "eg_new_h5pay_header_title"),
                ((TextView) shop.findViewById(id("eg_new_web_title_tv"))).getText().toString());
    }

    private void daysPass() {
        // last_show_score is in seconds: 30 * 86400 = 2,592,000 s back, past the rating interval.
        SdkPrefs.saveConfig(act, "last_show_score", String.valueOf(System.currentTimeMillis() / 1000 - 30 * 86400));
    }

    private int id(String name) {
        return ResourceUtils.getViewId(act, name);
    }

    /** The game's message of that name (removed once read), waiting for it. */
    private static JSONObject take(String method) throws Exception {
        // Unlike awaitGame, only the matched message is removed; 300 rounds of 20 ms is about 6 s.
        String prefix = "GameMain." + method + "(";
        for (int i = 0; i < 300; i++) {
            idle();
            // Holding the list's lock while iterating keeps worker threads from changing it
            // mid-scan.
            synchronized (UnityPlayer.sentMessages) {
                for (String m : UnityPlayer.sentMessages) {
                    if (m.startsWith(prefix)) {
                        UnityPlayer.sentMessages.remove(m);
                        return new JSONObject(m.substring(prefix.length(), m.length() - 1));
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method + " in " + UnityPlayer.sentMessages);
    }

    /** The next started activity of that class (or that action), waiting for it. */
    private Intent awaitStarted(Object what) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            Intent it = shadowOf(act.getApplication()).getNextStartedActivity();
            // A Class matches by component class name; anything else matches the intent's action.
            String name = what instanceof Class ? ((Class<?>) what).getName() : null;
            if (it != null && (what.equals(it.getAction())
                    || (it.getComponent() != null && it.getComponent().getClassName().equals(name))))
                return it;
            Thread.sleep(20);
        }
        throw new AssertionError("not started: " + what);
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, awaitStarted(type)).setup().get();
    }

    private String url(Activity page) {
        return shadowOf((WebView) page.findViewById(id("eg_new_center_webview"))).getLastLoadedUrl();
    }

    private CenterJsBridge bridge(Activity page) {
        // The page's JavaScript bridge is registered under the name "eg_user".
        CenterJsBridge bridge = (CenterJsBridge) shadowOf((WebView) page.findViewById(id("eg_new_center_webview")))
                .getJavascriptInterface("eg_user");
        assertNotNull(bridge);
        return bridge;
    }

    /** New ads show although as many other ads were hidden today. */
    @Test
    public void newAdsShowThoughAsManyOthersWereHidden() throws Exception {
        // Three other ids hidden today must not count against this app's own ads.
        for (String id : new String[]{"anno", "old-ad1", "old-ad2"})
            SdkPrefs.saveAdvId(act, id, String.valueOf(TimeUtils.getCurrentTime()));
        act.EGOpenAdvAndAnno();
        assertTrue(awaitStarted(AdvertiseActivity.class).getStringExtra("ad_data").contains(APP + "-ad1"));
    }

    /** A web page the user closed is not kept once it is destroyed. */
    @Test
    public void closedWebPageIsNotKept() throws Exception {
        act.EGOpenFAQ();
        ActivityController<HrefWebActivity> faq = Robolectric.buildActivity(HrefWebActivity.class, awaitStarted(HrefWebActivity.class)).setup();
        faq.get().findViewById(id("eg_new_center_close_img")).performClick();
        faq.destroy();
        // The list of kept activities is a private field, read by reflection.
        Field kept = BaseApplication.class.getDeclaredField("activities");
        kept.setAccessible(true);
        assertFalse(((List<?>) kept.get(BaseApplication.getInstance())).contains(faq.get()));
    }
}

package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.AccountManager;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.server.AccountRoutes;
import com.velberia.server.AccountState;
import com.velberia.server.Route;
import com.velberia.server.SdkServer;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs as the game calls them: EGLogin (guest, silent, expired token), e-mail, Facebook and Google logins, links, switch and logout, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PluginTestBase {

    /** The next OnLoginResult the game gets. */
    static JSONObject awaitLogin() throws Exception {
        // Polls up to 200 times with 50 ms sleeps, roughly ten seconds, before failing with every
        // message sent so far.
        for (int i = 0; i < 200; i++) {
            // Scans a copy, so messages sent from another thread during the scan cannot disturb
            // the loop.
            for (String m : UnityPlayer.sentMessages.toArray(new String[0])) {
                if (m.startsWith("GameMain.OnLoginResult(")) {
                    idle(); // the welcome toast, posted before the result was sent
                    // The prefix "GameMain.OnLoginResult(" is 23 characters, so this keeps only
                    // the JSON between it and the closing parenthesis. For example,
                    // GameMain.OnLoginResult({"code":0}) yields {"code":0}.
                    return new JSONObject(m.substring(23, m.length() - 1));
                }
            }
            idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no OnLoginResult: " + UnityPlayer.sentMessages);
    }

    /** The guest the game's first EGLogin makes (a device login); its uid. */
    static String guestLogin(MainActivity activity) throws Exception {
        activity.EGLogin();
        String uid = awaitLogin().getString("uid");
        // awaitLogin returns the first matching message without removing it, so this guest result
        // is cleared or the next wait would return it again.
        UnityPlayer.sentMessages.clear();
        return uid;
    }

    /** The game hears that the guest is now linked: the same uid, related. */
    static void awaitLinked(String uid) throws Exception {
        JSONObject linked = awaitLogin();
        assertEquals(uid, linked.getString("uid"));
        assertEquals("true", linked.getString("isRelated"));
    }

    @Test
    public void guestLoginThenSilentLoginThenNewLoginWhenExpired() throws Exception {
        MainActivity activity = startInitialised("7101", "1");

        activity.EGLogin();
        JSONObject first = awaitLogin();
        assertEquals(0, first.getInt("code"));
        AccountState.Account guest = server.state.accounts.get(first.getString("uid"));
        assertEquals(AccountState.TYPE_DEVICE, guest.type);
        assertEquals("false", first.getString("isRelated"));
        assertTrue(server.requests.contains("POST /uout/auth/android/device"));
        String guestName = ResourceUtils.getString(activity, "eg_string_user_guest") + guest.uid + ",";
        assertEquals(guestName + ResourceUtils.getString(activity, "eg_string_welcome_new"), ShadowToast.getTextOfLatestToast());

        // Clearing both lists means awaitLogin finds this call's result and the check below sees
        // only this call's requests.
        UnityPlayer.sentMessages.clear();
        server.requests.clear();
        activity.EGLogin();
        JSONObject silent = awaitLogin();
        assertEquals(first.getString("uid"), silent.getString("uid"));
        assertEquals(first.getString("token"), silent.getString("token"));
        assertFalse(server.requests.contains("POST /uout/auth/android/device"));
        assertEquals(guestName + ResourceUtils.getString(activity, "eg_string_welcome_back"), ShadowToast.getTextOfLatestToast());

        // With its tokens expired, the guest logs in again with the same uid but gets a different
        // token.
        server.state.accounts.expireTokens(guest.uid);
        UnityPlayer.sentMessages.clear();
        activity.EGLogin();
        JSONObject again = awaitLogin();
        assertEquals(0, again.getInt("code"));
        assertEquals(guest.uid, again.getString("uid"));
        assertNotEquals(first.getString("token"), again.getString("token"));
    }

    /** The SDK's dialog activity the last call started. */
    static NewMainDialogActivity openDialog(Activity from) throws InterruptedException {
        Intent intent = null;
        // Keeps polling until an intent that names a component arrives, for at most about ten
        // seconds.
        for (int i = 0; i < 200 && (intent == null || intent.getComponent() == null); i++) {
            idle();
            // Each call takes the next started intent off the queue, so an intent read here is not
            // seen again.
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
            if (intent == null)
                Thread.sleep(50);
        }
        assertEquals(NewMainDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the dialog; setup runs create,
        // start and resume so its screen exists.
        return Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
    }

    /** The cancelled screen closed; the game asks for the login entry again. */
    static NewMainDialogActivity openDialogAgain(MainActivity activity) throws InterruptedException {
        activity.EGSwitchAccount();
        return openDialog(activity);
    }

    /** The answer's toast, shown once the request's answer reached the screen. */
    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity screen, String id) {
        // Idling before the click lets a newly shown screen attach its views; idling after runs
        // the work the click posted.
        idle();
        screen.findViewById(ResourceUtils.getViewId(screen, id)).performClick();
        idle();
    }

    static void type(Activity screen, String id, String text) {
        // Idling first makes sure the field's screen is attached before it is looked up.
        idle();
        ((EditText) screen.findViewById(ResourceUtils.getViewId(screen, id))).setText(text);
    }

    @Test
    public void emailRegisterThenLoginWithWrongAndRightPassword() throws Exception {
        MainActivity activity = startInitialised("7102", "1");
        activity.EGSwitchAccount();
        NewMainDialogActivity entry = openDialog(activity);
        tap(entry, "eg_new_entry_login_eg_ll");
        tap(entry, "eg_new_fragment_header_right_btn");
        tap(entry, "eg_reg_btn_register");
        // With both fields empty, registering only shows the empty-name hint.
        assertEquals(ResourceUtils.getString(entry, "eg_string_user_hint_name_empty"), ShadowToast.getTextOfLatestToast());

        type(entry, "eg_reg_et_input_username", "ann@mail.example");
        type(entry, "eg_reg_et_input_pwd", "secret1");
        tap(entry, "eg_reg_btn_register");
        JSONObject reg = awaitLogin();
        assertEquals(0, reg.getInt("code"));
        assertEquals("ann@mail.example", reg.getString("uname"));
        AccountState.Account ann = server.state.accounts.get(reg.getString("uid"));
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(EgUtil.md5("secret1"), ann.password);

        UnityPlayer.sentMessages.clear();
        activity.EGLoginOut();
        awaitMessage("GameMain.OnLogoutResult({\"code\":3})");
        activity.EGLogin();
        NewMainDialogActivity login = openDialog(activity);
        tap(login, "eg_new_entry_login_eg_ll");
        type(login, "eg_new_account_login_username", "ann@mail.example");
        type(login, "eg_new_account_login_pwd", "wrong11");
        tap(login, "eg_new_account_login_eglogin");
        // Waits until the wrong password has reached the server, so the error toast checked next
        // comes from that answer.
        for (int i = 0; i < 100 && !server.requests.contains("POST /uout/auth/email"); i++)
            Thread.sleep(50);
        awaitToast(ErrorCodes.getErrorMessage(login, 1002));
        type(login, "eg_new_account_login_pwd", "secret1");
        Thread.sleep(1000); // the button ignores a second tap within a second
        tap(login, "eg_new_account_login_eglogin");
        JSONObject back = awaitLogin();
        assertEquals(ann.uid, back.getString("uid"));

        UnityPlayer.sentMessages.clear();
        activity.EGLoginOut();
        awaitMessage("GameMain.OnLogoutResult({\"code\":3})");
        activity.EGLogin();
        NewMainDialogActivity saved = openDialog(activity);
        tap(saved, "eg_new_entry_login_eg_ll");
        tap(saved, "eg_new_egaccount_list_image_btn");
        ListView list = (ListView) shadowOf(saved.getApplication()).getLatestPopupWindow().getContentView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ann@mail.example", ((TextView) row.findViewById(ResourceUtils.getViewId(saved, "eg_new_login_list_account_tv"))).getText().toString());
        row.findViewById(ResourceUtils.getViewId(saved, "eg_new_login_list_close_ib")).performClick();
        // Removing the row from the list deletes the saved account, and the cursor then equals the
        // number of accounts left.
        assertNull(AccountManager.getInstance().findAccount("ann@mail.example"));
        assertEquals(AccountManager.getInstance().size(), SdkPrefs.getCursor(saved));
    }

    @Test
    public void guestLinksEmailAccount() throws Exception {
        MainActivity activity = startInitialised("7103", "1");
        String uid = guestLogin(activity);

        activity.EGAssociaAccount();
        NewMainDialogActivity related = openDialog(activity);
        tap(related, "eg_new_entry_login_eg_ll");
        type(related, "eg_new_pay_reg_banding_account_et", "bo@mail.example");
        type(related, "eg_new_pay_reg_banding_input_pwd_et", "secret2");
        tap(related, "eg_new_pay_reg_or_banding_btn");
        awaitLinked(uid);
        assertEquals("bo@mail.example", server.state.accounts.get(uid).email);
        String device = server.state.accounts.get(uid).deviceId;
        // After the link, the device is related to the account by e-mail.
        assertEquals(AccountState.TYPE_EMAIL, server.state.accounts.relateType(device));

        activity.EGTestUnBindDevice();
        // The unbind completes asynchronously; a relate type of 0 means the device is linked to
        // nothing.
        for (int i = 0; i < 100 && server.state.accounts.relateType(device) != 0; i++)
            Thread.sleep(50);
        assertEquals(0, server.state.accounts.relateType(device));
    }

    @Test
    public void facebookCancelThenLogin() throws Exception {
        MainActivity activity = startInitialised("7104", "1");
        activity.EGSwitchAccount();
        NewMainDialogActivity entry = openDialog(activity);
        tap(entry, "eg_new_entry_login_fb_ll");
        // Without a stub user, the Facebook tap leaves the entry screen open, and going back
        // reports code 1.
        Thread.sleep(300);
        idle();
        assertFalse(entry.isFinishing());
        entry.onBackPressed();
        assertEquals(1, awaitLogin().getInt("code"));
        entry = openDialogAgain(activity);

        UnityPlayer.sentMessages.clear();
        // Once this is set, the same tap completes with code 0 as a Facebook account.
        System.setProperty("stub.facebook.user", "Cy Fb");
        tap(entry, "eg_new_entry_login_fb_ll");
        JSONObject fb = awaitLogin();
        assertEquals(0, fb.getInt("code"));
        assertEquals(AccountState.TYPE_FACEBOOK, server.state.accounts.get(fb.getString("uid")).type);
    }

    @Test
    public void forgottenPasswordResetByMailedCode() throws Exception {
        AccountState.Account dee = server.state.accounts.create(AccountState.TYPE_EMAIL);
        dee.email = "dee@mail.example";
        dee.password = EgUtil.md5("oldpass1");
        MainActivity activity = startInitialised("7105", "1");
        activity.EGSwitchAccount();
        NewMainDialogActivity screen = openDialog(activity);
        tap(screen, "eg_new_entry_login_eg_ll");
        tap(screen, "eg_new_account_login_forgetpwd");
        type(screen, "eg_new_findpwd_egaccount", "nobody@mail.example");
        tap(screen, "eg_new_findpwd_input_yanzma_btn");
        awaitRequest("POST /uout/auth/send_code");
        // An unknown address is still sent to the server, and its answer produces this toast.
        awaitToast("This account does not exist");
        type(screen, "eg_new_findpwd_egaccount", "dee@mail.example");
        tap(screen, "eg_new_findpwd_input_yanzma_btn");
        String mail = null;
        for (int i = 0; i < 100 && (mail = server.state.accounts.mails.get("dee@mail.example")) == null; i++)
            Thread.sleep(50);
        // The test takes the code to be the last six characters of the mailed text.
        type(screen, "eg_new_findpwd_input_yanzma_tv", mail.substring(mail.length() - 6));
        tap(screen, "eg_new_findpwd_next_btn");
        // The change-password screen appears only after the server accepts the code, so this polls
        // for its button.
        for (int i = 0; i < 100 && screen.findViewById(ResourceUtils.getViewId(screen, "eg_new_change_pwd_btn")) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        type(screen, "eg_new_input_pwd_new_et", "newpass1");
        type(screen, "eg_new_input_pwd_confirm_et", "newpass1");
        tap(screen, "eg_new_change_pwd_btn");
        // The new password is stored by the server asynchronously.
        for (int i = 0; i < 100 && !dee.password.equals(EgUtil.md5("newpass1")); i++)
            Thread.sleep(50);
        assertEquals(EgUtil.md5("newpass1"), dee.password);

        // After the change, the SDK returns to the login screen.
        for (int i = 0; i < 100 && screen.findViewById(ResourceUtils.getViewId(screen, "eg_new_account_login_eglogin")) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        type(screen, "eg_new_account_login_username", "dee@mail.example");
        type(screen, "eg_new_account_login_pwd", "newpass1");
        tap(screen, "eg_new_account_login_eglogin");
        assertEquals(dee.uid, awaitLogin().getString("uid"));
    }

    @Test
    public void guestSwitchWarnsLogsOutThenOtherAccountAndGuestLimitShowsBindTips() throws Exception {
        AccountState.Account eve = server.state.accounts.create(AccountState.TYPE_EMAIL);
        eve.email = "eve@mail.example";
        eve.password = EgUtil.md5("evepass1");
        server.state.config("7106").put("bind_times", "0");
        MainActivity activity = startInitialised("7106", "1");
        // The confirm request fetches the bind_times setting. The extra 200 ms lets its answer be
        // applied before the guest logs in.
        for (int i = 0; i < 100 && !server.requests.contains("GET /pout/info/param/confirm"); i++)
            Thread.sleep(50);
        Thread.sleep(200);
        String guest = guestLogin(activity);
        // Because bind_times is 0, this second EGLogin by the guest opens the bind tips screen
        // instead of logging in silently.
        activity.EGLogin();
        NewMainDialogActivity tips = openDialog(activity);
        assertTrue(tips.findViewById(ResourceUtils.getViewId(tips, "eg_new_login_bind_tip_relate_btn")) != null);
        tips.finish();

        activity.EGSwitchAccount();
        idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Confirming the warning logs the guest out, which is reported as code 3 with a logout
        // request.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMessage("GameMain.OnLogoutResult({\"code\":3})");
        awaitRequest("POST /uout/auth/logout");

        UnityPlayer.sentMessages.clear();
        activity.EGLogin();
        NewMainDialogActivity login = openDialog(activity);
        tap(login, "eg_new_entry_login_eg_ll");
        type(login, "eg_new_account_login_username", "eve@mail.example");
        type(login, "eg_new_account_login_pwd", "evepass1");
        tap(login, "eg_new_account_login_eglogin");
        JSONObject other = awaitLogin();
        assertEquals(eve.uid, other.getString("uid"));
        assertNotEquals(guest, other.getString("uid"));
    }

    @Test
    public void googleLogin() throws Exception {
        MainActivity activity = startInitialised("7107", "1");
        System.setProperty("stub.google.user", "Gil Gp");
        activity.EGSwitchAccount();
        NewMainDialogActivity entry = openDialog(activity);
        tap(entry, "eg_new_entry_login_gp_ll");
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        // Returns the chooser's own intent as the result data with RESULT_OK.
        shadowOf(entry).receiveResult(chooser, Activity.RESULT_OK, chooser);
        JSONObject gp = awaitLogin();
        assertEquals(0, gp.getInt("code"));
        assertEquals(AccountState.TYPE_GOOGLE, server.state.accounts.get(gp.getString("uid")).type);
    }

    @Test
    public void bindTipsLinkGuestToFacebook() throws Exception {
        MainActivity activity = startInitialised("7108", "1");
        String uid = guestLogin(activity);
        System.setProperty("stub.facebook.user", "Fay Fb");
        activity.EGShowBindTipsView();
        NewMainDialogActivity tips = openDialog(activity);
        tap(tips, "eg_new_login_bind_tip_relate_btn");
        tap(tips, "eg_new_entry_login_fb_ll");
        awaitLinked(uid);
        assertTrue(server.state.accounts.get(uid).facebookId != null);
    }

    @Test
    public void guestButtonOnLinkedDeviceTellsWhichLoginToUse() throws Exception {
        MainActivity activity = startInitialised("7109", "1");
        // The linked account below takes the stored advertising id as its device id, so that id
        // must be stored first.
        for (int i = 0; i < 100 && !SdkPrefs.isAdIdDone(activity); i++)
            Thread.sleep(50);
        AccountState.Account linked = server.state.accounts.create(AccountState.TYPE_DEVICE);
        linked.deviceId = EgUtil.getStoredAdvertiseId(activity);
        // Giving the device's account a Google id is what selects the Google variant of the
        // message.
        linked.googleId = "g-linked";
        activity.EGSwitchAccount();
        NewMainDialogActivity entry = openDialog(activity);
        tap(entry, "eg_new_entry_login_guest_ll");
        for (int i = 0; i < 100 && !server.requests.contains("GET /uout/info/new_relate_type"); i++)
            Thread.sleep(50);
        // The dialog comes from the relate-type answer after the request is made, so this gives it
        // time to show.
        Thread.sleep(300);
        idle();
        android.app.Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        String msg = ResourceUtils.getString(entry, "eg_new_login_guest_related_dialog_msg_gp");
        assertEquals(msg, ((TextView) told.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void guestLinksGoogleAccount() throws Exception {
        MainActivity activity = startInitialised("7110", "1");
        String uid = guestLogin(activity);
        System.setProperty("stub.google.user", "Gus Gp");
        activity.EGAssociaAccount();
        NewMainDialogActivity related = openDialog(activity);
        tap(related, "eg_new_entry_login_gp_ll");
        Intent chooser = shadowOf(related).getNextStartedActivity();
        shadowOf(related).receiveResult(chooser, Activity.RESULT_OK, chooser);
        awaitLinked(uid);
        assertEquals(AccountState.TYPE_GOOGLE, server.state.accounts.relateType(server.state.accounts.get(uid).deviceId));
    }

    /** The link actions that had no screen: a guest paying with EG points (PayBanding), and BindEmail. */
    @Test
    public void guestPayingWithPointsAndBindEmailShowLinkScreens() throws Exception {
        // With thirdpay set to yes, the payment screen offers the EG points button.
        server.state.config("7111").put("thirdpay", "yes");
        MainActivity activity = startInitialised("7111", "1");
        awaitRequest("GET /pout/info/param/confirm");
        activity.EGLogin();
        awaitLogin();
        activity.EGPay("goods1", "Gems", "role1", "s1", "desc", "http://cp.example/notify");
        NewMainDialogActivity pay = openDialog(activity);
        tap(pay, "eg_new_choose_payment_egpay_btn");
        assertTrue(pay.findViewById(ResourceUtils.getViewId(pay, "eg_new_pay_reg_banding_service_btn")) != null);

        LoginManager.getInstance().startBindEmail();
        NewMainDialogActivity bind = openDialog(activity);
        assertTrue(bind.findViewById(ResourceUtils.getViewId(bind, "eg_new_bind_eg_close_btn")) != null);
    }

    /** The dialog activity started with no action shows no screen (it crashed on the missing action). */
    @Test
    public void dialogWithoutActionShowsNoScreen() {
        startInitialised("7112", "1");
        // Started with no intent, the dialog gets no action and so adds no fragment.
        NewMainDialogActivity dialog = Robolectric.buildActivity(NewMainDialogActivity.class).setup().get();
        assertNull(dialog.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId(dialog, "eg_new_account_login_frame")));
    }

    /** The server refuses the device login. */
    static class RefusedRoute implements Route {
        @Override
        public String handle(SdkServer.Request request) {
            return SdkServer.fail(-1, "server error");
        }
    }

    /** Linking when the guest's token has lapsed logs in again; when that fails too, the loading closes with the error. */
    @Test
    public void linkWithLapsedTokenWhoseDeviceLoginFailsClosesTheLoading() throws Exception {
        MainActivity activity = startInitialised("7112", "1");
        // Expiring the guest's tokens forces the link to log in again first, and this route makes
        // that login fail.
        server.state.accounts.expireTokens(guestLogin(activity));
        server.route("/uout/auth/android/device", new RefusedRoute());
        try {
            activity.EGAssociaAccount();
            NewMainDialogActivity related = openDialog(activity);
            tap(related, "eg_new_entry_login_eg_ll");
            type(related, "eg_new_pay_reg_banding_account_et", "cy@mail.example");
            type(related, "eg_new_pay_reg_banding_input_pwd_et", "secret3");
            tap(related, "eg_new_pay_reg_or_banding_btn");
            awaitToast(ErrorCodes.getErrorMessage(related, -1));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs even when an assertion fails, so the refused route does not outlive this test.
            new AccountRoutes().register(server);
        }
    }

    /** The Google sign-in screen the user opens shows the loading until it answers; cancelled, the loading closes with a hint. */
    @Test
    public void googleSignInShowsLoadingUntilCancelled() throws Exception {
        MainActivity activity = startInitialised("7113", "1");
        activity.EGSwitchAccount();
        NewMainDialogActivity entry = openDialog(activity);
        tap(entry, "eg_new_entry_login_gp_ll");
        // The loading is already showing when the sign-in screen opens, before any result arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        // A cancelled result closes the loading and shows the hint toast.
        shadowOf(entry).receiveResult(chooser, Activity.RESULT_CANCELED, chooser);
        awaitToast(ResourceUtils.getString(entry, "eg_new_error_get_fb_login_tips"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

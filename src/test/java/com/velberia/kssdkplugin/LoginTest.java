package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.server.AccountState;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** EGLogin as the game calls it: guest login, silent login with the saved token, new login when it expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PluginTestBase {

    /** The next OnLoginResult the game gets. */
    static JSONObject awaitLogin() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String m : UnityPlayer.sentMessages.toArray(new String[0])) {
                if (m.startsWith("GameMain.OnLoginResult("))
                    return new JSONObject(m.substring(23, m.length() - 1));
            }
            idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no OnLoginResult: " + UnityPlayer.sentMessages);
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

        UnityPlayer.sentMessages.clear();
        server.requests.clear();
        activity.EGLogin();
        JSONObject silent = awaitLogin();
        assertEquals(first.getString("uid"), silent.getString("uid"));
        assertEquals(first.getString("token"), silent.getString("token"));
        assertFalse(server.requests.contains("POST /uout/auth/android/device"));

        server.state.accounts.expireTokens(guest.uid);
        UnityPlayer.sentMessages.clear();
        activity.EGLogin();
        JSONObject again = awaitLogin();
        assertEquals(0, again.getInt("code"));
        assertEquals(guest.uid, again.getString("uid"));
        assertNotEquals(first.getString("token"), again.getString("token"));
    }

    /** The SDK's dialog activity the last call started. */
    static NewMainDialogActivity openDialog(Activity from) {
        idle();
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(NewMainDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
    }

    static void tap(Activity screen, String id) {
        idle();
        screen.findViewById(ResourceUtils.getViewId(screen, id)).performClick();
        idle();
    }

    static void type(Activity screen, String id, String text) {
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
        assertEquals(ResourceUtils.getString2(entry, "eg_string_user_hint_name_empty"), ShadowToast.getTextOfLatestToast());

        type(entry, "eg_reg_et_input_username", "ann@mail.example");
        type(entry, "eg_reg_et_input_pwd", "secret1");
        tap(entry, "eg_reg_btn_register");
        JSONObject reg = awaitLogin();
        assertEquals(0, reg.getInt("code"));
        assertEquals("ann@mail.example", reg.getString("uname"));
        AccountState.Account ann = server.state.accounts.get(reg.getString("uid"));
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
        for (int i = 0; i < 100 && !server.requests.contains("POST /uout/auth/email"); i++)
            Thread.sleep(50);
        Thread.sleep(300);
        idle();
        assertEquals(ErrorCodes.getErrorMessage(login, 1002), ShadowToast.getTextOfLatestToast());
        type(login, "eg_new_account_login_pwd", "secret1");
        tap(login, "eg_new_account_login_eglogin");
        JSONObject back = awaitLogin();
        assertEquals(ann.uid, back.getString("uid"));
    }
}

package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.velberia.server.AccountState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

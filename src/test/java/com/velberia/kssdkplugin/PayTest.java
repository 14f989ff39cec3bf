package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.activity.H5PayActivity;
import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.sdk.pay.gp.IabHelper;
import com.velberia.sdk.pay.gp.IabResult;
import com.velberia.sdk.pay.gp.PayGooglePayActivity;
import com.velberia.sdk.pay.gp.SetupFinishedListener;
import com.velberia.sdk.pay.os.OneStorePayActivity;
import com.velberia.server.AccountState;
import com.velberia.server.PayRoutes;
import com.velberia.server.PayState;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.PrivateKey;
import java.util.Collections;
import java.util.List;

/** EGPay as the game calls it: the checks, Google Play, OneStore (channel 3) and EG points. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PluginTestBase {
    /**
     * Shared pay-server state; orders, goods and point balances set here are the ones the client
     * sees.
     */
    static final PayState PAY = PayRoutes.STATE;

    static void pay(MainActivity activity, String goods) {
        activity.EGPay(goods, "Gems", "role1", "s1", "desc", "http://cp.example/notify");
    }

    /** The next message of the game's method (the others are dropped). */
    static JSONObject awaitGame(String method) throws Exception {
        // Messages have the form GameMain.<method>(<json>); the substring drops the prefix and the
        // closing parenthesis.
        String prefix = "GameMain." + method + "(";
        // 200 rounds of 50 ms gives about 10 s; each round also runs work posted to the main
        // looper.
        for (int i = 0; i < 200; i++) {
            // Scans a copy, so messages added by worker threads during the scan don't disturb the
            // loop.
            for (String m : UnityPlayer.sentMessages.toArray(new String[0])) {
                if (m.startsWith(prefix)) {
                    // Clears every pending message, not only the matched one, so callers must
                    // await results in the order they arrive.
                    UnityPlayer.sentMessages.clear();
                    return new JSONObject(m.substring(prefix.length(), m.length() - 1));
                }
            }
            idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + method + ": " + UnityPlayer.sentMessages);
    }

    static int awaitPay() throws Exception {
        return awaitGame("OnPayResult").getInt("code");
    }

    /** Builds the activity of the class the app started last (others started meanwhile are dropped). */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Intents of other classes are consumed and skipped, so one call drains everything
            // started before the wanted activity.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return Robolectric.buildActivity(cls, intent).setup().get();
            // Waits only when the queue is empty; skipped intents still count towards the 200
            // rounds.
            if (intent == null) {
                idle();
                Thread.sleep(50);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    static TextView view(Activity activity, String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            // The view id is looked up by name at runtime and the layout may appear only after
            // posted work runs, hence the polling.
            TextView v = (TextView) activity.findViewById(ResourceUtils.getViewId(activity, name));
            if (v != null)
                return v;
            idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no view " + name);
    }

    static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The game's login: a guest (null) through EGLogin, or an account through its saved token. */
    String login(MainActivity activity, AccountState.Account account) throws Exception {
        // An account logs in through a saved token, uid and the account login type; a guest (null)
        // skips this and EGLogin creates one.
        if (account != null) {
            AccountState.Token t = server.state.accounts.issue(account);
            SdkPrefs.saveTokenId(activity, t.id);
            SdkPrefs.saveTokenExpireTime(activity, String.valueOf(t.expireTime));
            SdkPrefs.saveLongUid(activity, account.uid);
            LoginManager.getInstance().setLoginType(LoginManager.TYPE_ACCOUNT_LOGIN);
        }
        activity.EGLogin();
        return awaitGame("OnLoginResult").getString("uid");
    }

    AccountState.Account emailAccount(String email, int points) {
        AccountState.Account a = server.state.accounts.create(AccountState.TYPE_EMAIL);
        a.email = email;
        // The tests type "secret1" into the password fields, so this hash must match it.
        a.password = EgUtil.md5("secret1");
        PAY.setPoints(a.uid, points);
        return a;
    }

    static PayState.Order lastOrder(String type) {
        List<PayState.Order> orders = PAY.orders(type);
        // Throws IndexOutOfBoundsException when no order of that type exists.
        return orders.get(orders.size() - 1);
    }

    /**
     * About 250 ms of sleeping and idling, enough for one server round trip to post its result.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Ignores the setup result; the helper is only needed to place the leftover purchase.
     */
    static class NoSetupCheck implements SetupFinishedListener {
        @Override
        public void onSetupFinished(IabResult result) {
        }
    }

    @Test
    public void payChecksLoginRequiredFieldsAndStore() throws Exception {
        MainActivity activity = startInitialised("7101", "1");
        pay(activity, "goods1");
        // Code 3: paying before any login.
        assertEquals(3, awaitPay());

        login(activity, null);
        activity.EGPay("goods1", "", "role1", "s1", "desc", "http://cp.example/notify");
        // Code 2: an empty second argument is rejected before any order exists.
        assertEquals(2, awaitPay());
        pay(activity, "goods1"); // no Play store on the device
        // Code 2 again without the Play store package, and no order is created on the server.
        assertEquals(2, awaitPay());
        assertFalse(server.requests.contains("POST /pout/p_order/create"));
    }

    @Test
    public void googlePlayCancelledThenLeftoverCheckedAndConsumedThenPaid() throws Exception {
        MainActivity activity = startInitialised("7201", "1");
        install(activity, "com.android.vending");
        String uid = login(activity, null);
        // The client must hold the Google key before a purchase signed with the matching private
        // key can be verified.
        awaitRequest("GET /pout/info/google_key");
        PrivateKey googleKey = server.state.googleKeyPair("7201").getPrivate();
        // a purchase left by an earlier run: paid on Play, never checked on the server nor consumed
        PayState.Order left = PAY.newOrder("1", uid, "7201", Collections.singletonMap("goods_id", "goods1"));
        IabHelper.setTestPurchase("goods1", googleKey);
        IabHelper earlier = new IabHelper(activity, server.state.googleKey("7201"));
        earlier.startSetup(new NoSetupCheck());
        idle();
        earlier.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), "goods1", 1, null, left.id);
        idle();

        // goods2 has no test purchase, so the Play flow ends cancelled: code 2, screen finished,
        // new order unpaid.
        pay(activity, "goods2");
        PayGooglePayActivity screen = next(PayGooglePayActivity.class);
        assertEquals(2, awaitPay());
        assertTrue(screen.isFinishing());
        assertFalse(lastOrder("1").paid);
        // Up to 100 settles, about 25 s, for the leftover purchase to be verified on the server.
        for (int i = 0; i < 100 && !left.paid; i++)
            settle();
        assertTrue("leftover checked", left.paid);
        settle();

        // The leftover goods1 purchase is used up, so a new one is set for this pay.
        IabHelper.setTestPurchase("goods1", googleKey);
        pay(activity, "goods1");
        next(PayGooglePayActivity.class);
        assertEquals(0, awaitPay());
        PayState.Order order = lastOrder("1");
        assertEquals("goods1", order.fields.get("goods_id"));
        assertTrue(order.paid);
    }

    @Test
    public void oneStoreRechecksSavedOrdersAtInitThenPaysWithTxidAndReceipt() throws Exception {
        MainActivity activity = start();
        // Order type "4" is OneStore; saving it locally makes the channel-3 init post it to the
        // check route.
        PayState.Order settled = PAY.newOrder("4", "1", "7301", Collections.singletonMap("goods_id", "goods1"));
        SdkPrefs.saveOnesOrder(activity, settled.id, settled.id);
        activity.initKsSDK(activity, "7301", "key", "3", "os-app", null);
        grant(activity, lastRequest(activity));
        awaitRequest("POST /pout/p_order/one_store/check");
        // The saved order leaves the map only after the server check answers.
        for (int i = 0; i < 100 && !SdkPrefs.getOnesOrderMap(activity).isEmpty(); i++)
            settle();
        assertTrue("saved order rechecked", SdkPrefs.getOnesOrderMap(activity).isEmpty());

        // Without the OneStore package the pay fails before the OneStore screen.
        install(activity, "com.skt.skaf.A000Z00040");
        login(activity, null);
        // goods9 has no OneStore product, so the OneStore pay answers 2.
        PAY.addGoods("7301", "goods9", "Coins", "0.99", null); // not sold on OneStore
        pay(activity, "goods9");
        next(OneStorePayActivity.class);
        assertEquals(2, awaitPay());
        // goods1 without a test purchase also answers 2 and leaves the order unpaid.
        pay(activity, "goods1");
        next(OneStorePayActivity.class);
        assertEquals(2, awaitPay());
        assertFalse(lastOrder("4").paid);

        IapPlugin.setTestPurchase("0910000001");
        pay(activity, "goods1");
        next(OneStorePayActivity.class);
        assertEquals(0, awaitPay());
        // A paid OneStore order records the store's transaction id, which starts with "TX_".
        assertTrue(lastOrder("4").paidBy.startsWith("TX_"));
        for (int i = 0; i < 100 && !SdkPrefs.getOnesOrderMap(activity).isEmpty(); i++)
            settle(); // the result reaches the game just before the order is dropped
        assertTrue(SdkPrefs.getOnesOrderMap(activity).isEmpty());
    }

    @Test
    public void egPointsGuestLinksFirstAndTooFewPointsOpenTheShop() throws Exception {
        // "only" sends pay straight to EG points with no payment choice.
        server.state.config("7401").put("thirdpay", "only");
        MainActivity activity = startInitialised("7401", "1");
        // The confirm parameters must be loaded before paying, or the thirdpay setting isn't known
        // yet.
        awaitRequest("GET /pout/info/param/confirm");
        login(activity, null);
        pay(activity, "goods1");
        // A guest can't pay with points; the dialog opens on binding an account first.
        NewMainDialogActivity link = next(NewMainDialogActivity.class);
        assertEquals("Banding", link.getIntent().getStringExtra("Action"));
        view(link, "eg_new_pay_reg_banding_account_et").setText("new@mail.example");
        view(link, "eg_new_pay_reg_banding_input_pwd_et").setText("secret1");
        view(link, "eg_new_pay_reg_or_banding_btn").performClick();
        // Binding sends a new login result under the bound email.
        assertEquals("new@mail.example", awaitGame("OnLoginResult").getString("uname"));
        assertEquals("Your EG points: 0", view(link, "eg_new_pay_eg_dian_tv").getText().toString());
        link.finish();

        // 100 points is below the 199 that goods1 costs, so the recharge screen opens.
        login(activity, emailAccount("few@mail.example", 100));
        pay(activity, "goods1");
        NewMainDialogActivity recharge = next(NewMainDialogActivity.class);
        assertEquals("Recharge", recharge.getIntent().getStringExtra("Action"));
        assertTrue(view(recharge, "eg_new_pay_eg_dian_tv").getText().toString().contains("100"));
        view(recharge, "eg_new_pay_recharge2h5_btn").performClick();
        next(H5PayActivity.class);
    }

    @Test
    public void egPointsPayWithPasswordThreeWrongOnesFail() throws Exception {
        // "yes" offers a choice of payment, so the EG points button must be picked first.
        server.state.config("7402").put("thirdpay", "yes");
        MainActivity activity = startInitialised("7402", "1");
        awaitRequest("GET /pout/info/param/confirm");
        AccountState.Account account = emailAccount("rich@mail.example", 500);
        login(activity, account);

        for (String password : new String[] {"wrong1", "secret1"}) {
            pay(activity, "goods1");
            NewMainDialogActivity dialog = next(NewMainDialogActivity.class);
            view(dialog, "eg_new_choose_payment_egpay_btn").performClick();
            // 1.99 becomes 199 points: 100 points per unit of price.
            assertEquals("Price: 1.99 (199 EG points)", view(dialog, "eg_new_pay_input_orderid_number_tv").getText().toString());
            // Three wrong passwords end the pay with code 2; the right one pays on the first try.
            int tries = password.equals("wrong1") ? 3 : 1;
            for (int i = 0; i < tries; i++) {
                // Cleared each try so awaitRequest waits for this click's request, not an earlier
                // one.
                server.requests.clear();
                view(dialog, "eg_new_pay_egpoint_input_pwd_et").setText(password);
                view(dialog, "eg_new_pay_input_ensure_buy_btn").performClick();
                awaitRequest("POST /pout/pay/sdk/purchase_order/eg_pay");
            }
            assertEquals(password.equals("wrong1") ? 2 : 0, awaitPay());
            assertTrue(dialog.isFinishing());
        }
        // Only the paid run deducts: 500 - 199 = 301.
        assertEquals(500 - 199, PAY.points(account.uid));
        // Order type "110" is the EG points order.
        assertTrue(lastOrder("110").paid);
    }

    /** A price in cents needs exactly that many points: 0.29 is 29 points, more than a balance of 28. */
    @Test
    public void egPointsPriceInCentsCountsEveryPoint() throws Exception {
        server.state.config("7403").put("thirdpay", "only");
        MainActivity activity = startInitialised("7403", "1");
        awaitRequest("GET /pout/info/param/confirm");
        PAY.addGoods("7403", "goods7", "Gem", "0.29", null);
        login(activity, emailAccount("cents@mail.example", 28));
        pay(activity, "goods7");
        // 28 is one point short of 29, so the shop opens instead of the payment dialog.
        assertEquals("Recharge", next(NewMainDialogActivity.class).getIntent().getStringExtra("Action"));
    }
}

/*
 * Part of the account/pay server stand-in (SdkServer): the pay (/pout) endpoints. Goods prices, orders (type 1
 * Google Play, 4 OneStore, 110 EG points), a user's EG-point balance and the point payment checked against the
 * account's password, the Google receipt check (signed with the app's Google key), the OneStore goods, payment
 * and saved-order recheck, and the EG-point recharge order. State: STATE (PayState) and the server's accounts.
 */
package com.velberia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.Signature;
import java.util.Base64;

public class PayRoutes implements ServerRoutes {
    static final int BAD_PARAMS = 1001, TOKEN_INVALID = -4, NO_GOODS = 2001, NO_ORDER = 2002, ORDER_PAID = 2003,
            BAD_RECEIPT = 2004, NOT_ENOUGH_POINTS = 2005, WRONG_PASSWORD = 2007;

    /** The pay state of the (one per JVM) server. */
    public static final PayState STATE = new PayState();

    @Override
    public void register(SdkServer server) {
        String[] paths = {"/pout/pay/sdk/good/price", "/pout/info/eg_pay/pre_data", "/pout/p_order/create",
                "/pout/pay/sdk/purchase_order/eg_pay", "/pout/p_order/google_pay", "/pout/info/one_store/good",
                "/pout/p_order/one_store", "/pout/p_order/one_store/check", "/pout/pay/sdk/recharge_order/create"};
        for (String path : paths)
            server.route(path, new PayRoute(server, path));
    }

    static class PayRoute implements Route {
        final SdkServer server;
        final String path;

        PayRoute(SdkServer server, String path) {
            this.server = server;
            this.path = path;
        }

        @Override
        public String handle(SdkServer.Request req) throws Exception {
            PayState pay = STATE;
            String appId = req.get("app_id");
            if ("/pout/pay/sdk/good/price".equals(path)) {
                PayState.Goods g = pay.goods(appId, req.get("good_id"));
                return g == null ? SdkServer.fail(NO_GOODS, "no such goods") : SdkServer.ok(g.price);
            }
            if ("/pout/p_order/google_pay".equals(path))
                return googlePay(req, pay);
            if ("/pout/p_order/one_store".equals(path))
                return oneStorePay(req, pay);
            if ("/pout/p_order/one_store/check".equals(path)) {
                JSONArray ids = new JSONArray(req.get("order_ids"));
                JSONObject paid = new JSONObject();
                for (int i = 0; i < ids.length(); i++) {
                    PayState.Order o = pay.order(ids.getString(i));
                    paid.put(ids.getString(i), o != null && o.paid);
                }
                return SdkServer.ok(paid);
            }
            // the others act for a logged-in account
            AccountState.Account account = server.state.accounts.byToken(req.get("access_token"), req.get("uid"));
            if (account == null)
                return SdkServer.fail(TOKEN_INVALID, "token invalid");
            if ("/pout/info/eg_pay/pre_data".equals(path))
                return SdkServer.ok(pay.points(account.uid));
            if ("/pout/info/one_store/good".equals(path)) {
                PayState.Goods g = pay.goods(appId, req.get("good_id"));
                if (g == null || g.oneStoreId == null)
                    return SdkServer.fail(NO_GOODS, "no such goods");
                JSONObject d = new JSONObject();
                d.put("product_id", g.oneStoreId);
                d.put("product_name", g.name);
                return SdkServer.ok(d);
            }
            if ("/pout/p_order/create".equals(path)) {
                String type = req.get("order_type");
                if (!"1".equals(type) && !"4".equals(type) && !"110".equals(type) || appId == null)
                    return SdkServer.fail(BAD_PARAMS, "order_type 1, 4 or 110 and app_id needed");
                if (pay.goods(appId, req.get("goods_id")) == null)
                    return SdkServer.fail(NO_GOODS, "no such goods");
                return SdkServer.ok(pay.newOrder(type, account.uid, appId, req.params).id);
            }
            if ("/pout/pay/sdk/purchase_order/eg_pay".equals(path))
                return pointPay(req, pay, account);
            // recharge order: EG points bought in the shop
            if (req.get("total_money") == null || req.get("currency") == null || req.get("eg_point_count") == null)
                return SdkServer.fail(BAD_PARAMS, "total_money, currency and eg_point_count needed");
            return SdkServer.ok(pay.newOrder("recharge", account.uid, appId, req.params).id);
        }

        /** Pays an EG-point order: the account's password (md5, as the SDK sends it) and enough points. */
        String pointPay(SdkServer.Request req, PayState pay, AccountState.Account account) {
            synchronized (pay) {
                PayState.Order o = pay.order(req.get("order_id"));
                if (o == null || !"110".equals(o.type) || !o.uid.equals(account.uid))
                    return SdkServer.fail(NO_ORDER, "no such order");
                if (o.paid)
                    return SdkServer.fail(ORDER_PAID, "order already paid");
                if (account.password == null || !account.password.equals(req.get("password")))
                    return SdkServer.fail(WRONG_PASSWORD, "wrong password");
                int price = pay.goods(o.appId, o.fields.get("goods_id")).points();
                int balance = pay.points(account.uid);
                if (balance < price)
                    return SdkServer.fail(NOT_ENOUGH_POINTS, "not enough EG points");
                pay.setPoints(account.uid, balance - price);
                o.paid = true;
                o.paidBy = "points";
                return SdkServer.ok(o.id);
            }
        }

        /** A Google Play receipt: signed with the app's Google key, for an open order of its goods. */
        String googlePay(SdkServer.Request req, PayState pay) throws Exception {
            String data = req.get("signed_data"), signature = req.get("google_signature");
            if (data == null || signature == null || req.get("app_id") == null)
                return SdkServer.fail(BAD_PARAMS, "signed_data, google_signature and app_id needed");
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(server.state.googleKeyPair(req.get("app_id")).getPublic());
            sig.update(data.getBytes("UTF-8"));
            if (!sig.verify(Base64.getMimeDecoder().decode(signature)))
                return SdkServer.fail(BAD_RECEIPT, "receipt signature invalid");
            JSONObject purchase = new JSONObject(data);
            return settle(pay, purchase.optString("developerPayload"), "1", req.get("app_id"),
                    purchase.optString("productId"), purchase.optString("purchaseToken"));
        }

        /** A OneStore payment: the receipt's txid, order (tid), app and product must match. */
        String oneStorePay(SdkServer.Request req, PayState pay) throws Exception {
            String txid = req.get("txid"), receipt = req.get("digital_receipt");
            if (txid == null || receipt == null)
                return SdkServer.fail(BAD_PARAMS, "txid and digital_receipt needed");
            JSONObject r = new JSONObject(new String(Base64.getMimeDecoder().decode(receipt), "UTF-8"));
            PayState.Order o = pay.order(req.get("order_id"));
            if (o == null || !txid.equals(r.optString("txid")) || !o.id.equals(r.optString("tid"))
                    || !r.optString("appid").equals(req.get("one_store_appid")))
                return SdkServer.fail(BAD_RECEIPT, "receipt does not match the order");
            PayState.Goods g = pay.goods(o.appId, o.fields.get("goods_id"));
            return settle(pay, o.id, "4", req.get("app_id"), r.optString("product_id").equals(g.oneStoreId)
                    ? o.fields.get("goods_id") : null, txid);
        }

        /** Marks the order paid by ref; the same ref again is answered ok (a retried check pays once). */
        String settle(PayState pay, String orderId, String type, String appId, String goodsId, String ref) {
            synchronized (pay) {
                PayState.Order o = pay.order(orderId);
                if (o == null || !type.equals(o.type) || !o.appId.equals(appId))
                    return SdkServer.fail(NO_ORDER, "no such order");
                if (!o.fields.get("goods_id").equals(goodsId))
                    return SdkServer.fail(BAD_RECEIPT, "receipt is for other goods");
                if (o.paid)
                    return ref.equals(o.paidBy) ? SdkServer.ok(o.id) : SdkServer.fail(ORDER_PAID, "order already paid");
                o.paid = true;
                o.paidBy = ref;
                return SdkServer.ok(o.id);
            }
        }
    }
}

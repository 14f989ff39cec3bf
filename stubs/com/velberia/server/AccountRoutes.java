/*
 * Part of the account/pay server stand-in (SdkServer): the account (/uout) endpoints: device (guest), e-mail,
 * Facebook and Google logins, user info, links, logout, password reset by e-mail code, the device relate type and
 * the test device reset; the game-user calls that register-and-link a guest (regist_bind) and log in with that
 * account (login).
 */
package com.velberia.server;

import org.json.JSONObject;

import java.util.UUID;

public class AccountRoutes implements ServerRoutes {
    static final int NO_LINK = 1004, BAD_PARAMS = 1001, WRONG_PASSWORD = 1002, NO_ACCOUNT = 1003,
            ACCOUNT_EXISTS = 1005, ALREADY_LINKED = 1006, BAD_CODE = 1007, TOKEN_INVALID = -4;

    @Override
    public void register(SdkServer server) {
        String[] paths = {"/uout/auth/android/device", "/uout/auth/android_id/gene", "/uout/info/new_relate_type",
                "/uout/info/get", "/uout/auth/email", "/uout/auth/regist", "/uout/auth/facebook",
                "/uout/auth/google_play", "/uout/auth/logout", "/uout/auth/send_code", "/uout/auth/check_code",
                "/uout/auth/reset_pw", "/uout/new_relate/email", "/uout/new_relate/facebook",
                "/uout/new_relate/google_play", "/uout/test/device/reset",
                "/gameusersdk/user/regist_bind", "/gameusersdk/user/login"};
        for (String path : paths)
            server.route(path, new AccountRoute(server.state.accounts, path));
    }

    static String token(AccountState state, AccountState.Account a) throws Exception {
        AccountState.Token t = state.issue(a);
        JSONObject d = new JSONObject();
        d.put("token", t.id);
        d.put("uid", a.uid);
        d.put("expire_time", t.expireTime);
        d.put("create_time", t.createTime);
        d.put("device_id", a.deviceId == null ? "" : a.deviceId);
        return SdkServer.ok(d);
    }

    static String userInfo(AccountState.Account a, String token) throws Exception {
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("long_uid", a.uid);
        d.put("token", token);
        d.put("account", a.email == null ? JSONObject.NULL : a.email);
        d.put("email_bound", a.email != null);
        d.put("account_bound", a.bound());
        d.put("isnew", a.isNew);
        a.isNew = false;
        if (a.facebookId != null || a.googleId != null) {
            d.put("third_uid", a.facebookId != null ? a.facebookId : a.googleId);
            d.put("third_account_type", a.facebookId != null ? "2" : "3");
            d.put("third_nickname", a.nickname);
        }
        return SdkServer.ok(d);
    }

    static class AccountRoute implements Route {
        final AccountState state;
        final String path;

        AccountRoute(AccountState state, String path) {
            this.state = state;
            this.path = path;
        }

        @Override
        public String handle(SdkServer.Request r) throws Exception {
            String p = path;
            if (p.equals("/uout/auth/android_id/gene"))
                return SdkServer.ok(UUID.randomUUID().toString());
            if (p.equals("/uout/auth/android/device")) {
                String device = r.get("android_id");
                if (device == null)
                    return SdkServer.fail(BAD_PARAMS, "android_id needed");
                AccountState.Account a = state.find("device", device);
                if (a == null) {
                    a = state.create(AccountState.TYPE_DEVICE);
                    a.deviceId = device;
                }
                return token(state, a);
            }
            if (p.equals("/uout/info/new_relate_type")) {
                int type = state.relateType(r.get("device_id"));
                return type == 0 ? SdkServer.fail(NO_LINK, "device not linked") : SdkServer.ok(type);
            }
            if (p.equals("/uout/info/get")) {
                AccountState.Account a = state.byToken(r.get("access_token"), r.get("uid"));
                return a == null ? SdkServer.fail(TOKEN_INVALID, "token invalid") : userInfo(a, r.get("access_token"));
            }
            if (p.equals("/uout/auth/email")) {
                AccountState.Account a = state.find("email", r.get("email"));
                if (a == null)
                    return SdkServer.fail(NO_ACCOUNT, "no account " + r.get("email"));
                if (!a.password.equals(r.get("password")))
                    return SdkServer.fail(WRONG_PASSWORD, "wrong password");
                return token(state, a);
            }
            if (p.equals("/uout/auth/regist")) {
                String email = r.get("email"), pw = r.get("password");
                if (email == null || pw == null)
                    return SdkServer.fail(BAD_PARAMS, "email and password needed");
                if (state.find("email", email) != null)
                    return SdkServer.fail(ACCOUNT_EXISTS, "account exists");
                AccountState.Account a = state.create(AccountState.TYPE_EMAIL);
                a.email = email;
                a.password = pw;
                return token(state, a);
            }
            if (p.equals("/uout/auth/facebook") || p.equals("/uout/auth/google_play")) {
                boolean fb = p.endsWith("facebook");
                String id = r.get(fb ? "facebook_id" : "google_user_id");
                if (id == null)
                    return SdkServer.fail(BAD_PARAMS, "id needed");
                AccountState.Account a = state.find(fb ? "facebook" : "google", id);
                if (a == null) {
                    a = state.create(fb ? AccountState.TYPE_FACEBOOK : AccountState.TYPE_GOOGLE);
                    if (fb)
                        a.facebookId = id;
                    else
                        a.googleId = id;
                    a.nickname = r.get(fb ? "nickname" : "google_nickname");
                }
                return token(state, a);
            }
            if (p.equals("/uout/auth/logout")) {
                state.logout(r.get("access_token"));
                return SdkServer.ok(null);
            }
            if (p.equals("/uout/auth/send_code")) {
                AccountState.Account a = state.find("email", r.get("email"));
                if (a == null)
                    return SdkServer.fail(NO_ACCOUNT, "no account " + r.get("email"));
                state.newCode(a.email);
                return SdkServer.ok(null);
            }
            if (p.equals("/uout/auth/check_code")) {
                AccountState.Account a = state.find("email", r.get("email"));
                if (a == null || !state.checkCode(a.email, r.get("code"), a.uid))
                    return SdkServer.fail(BAD_CODE, "wrong code");
                return SdkServer.ok(a.uid);
            }
            if (p.equals("/uout/auth/reset_pw")) {
                AccountState.Account a = state.get(r.get("uid"));
                if (a == null || r.get("new_pw") == null || !state.takeCodeCheck(a.uid))
                    return SdkServer.fail(BAD_CODE, "check the e-mail code first");
                a.password = r.get("new_pw");
                return SdkServer.ok(null);
            }
            if (p.startsWith("/uout/new_relate/")) {
                AccountState.Account guest = state.byToken(r.get("access_token"), r.get("uid"));
                if (guest == null)
                    return SdkServer.fail(TOKEN_INVALID, "token invalid");
                if (guest.bound())
                    return SdkServer.fail(ALREADY_LINKED, "account already linked");
                if (p.endsWith("email")) {
                    if (state.find("email", r.get("email")) != null)
                        return SdkServer.fail(ACCOUNT_EXISTS, "account exists");
                    guest.email = r.get("email");
                    guest.password = r.get("password");
                } else {
                    boolean fb = p.endsWith("facebook");
                    String id = r.get(fb ? "facebook_id" : "google_user_id");
                    if (id == null || state.find(fb ? "facebook" : "google", id) != null)
                        return SdkServer.fail(ALREADY_LINKED, "that login is linked to another account");
                    if (fb)
                        guest.facebookId = id;
                    else
                        guest.googleId = id;
                    guest.nickname = r.get(fb ? "nickname" : "google_nickname");
                }
                return SdkServer.ok(guest.uid);
            }
            if (p.equals("/gameusersdk/user/regist_bind")) {
                AccountState.Account guest = state.byToken(r.get("access_token"), r.get("uid"));
                if (guest == null)
                    return SdkServer.fail(TOKEN_INVALID, "token invalid");
                if (r.get("username") == null || r.get("password") == null)
                    return SdkServer.fail(BAD_PARAMS, "username and password needed");
                if (guest.bound())
                    return SdkServer.fail(ALREADY_LINKED, "account already linked");
                if (state.find("email", r.get("username")) != null)
                    return SdkServer.fail(ACCOUNT_EXISTS, "account exists");
                guest.email = r.get("username");
                guest.password = r.get("password");
                return SdkServer.ok(guest.uid);
            }
            if (p.equals("/gameusersdk/user/login")) {
                AccountState.Account a = state.find("email", r.get("login_name"));
                if (a == null)
                    return SdkServer.fail(NO_ACCOUNT, "no account " + r.get("login_name"));
                if (!a.password.equals(r.get("password")))
                    return SdkServer.fail(WRONG_PASSWORD, "wrong password");
                return userInfo(a, state.issue(a).id);
            }
            if (p.equals("/uout/test/device/reset"))
                return state.resetDevice(r.get("device_id")) ? SdkServer.ok(null) : SdkServer.fail(NO_ACCOUNT, "no such device");
            return SdkServer.fail(BAD_PARAMS, "unknown " + p);
        }
    }
}

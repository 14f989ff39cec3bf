/*
 * Part of the account/pay server stand-in (SdkServer): the start-up calls, the online config sync
 * (/pout/info/param/confirm) and the app's Google Play key (/pout/info/google_key).
 */
package com.velberia.server;

import org.json.JSONObject;

public class InfoRoutes implements ServerRoutes {

    @Override
    public void register(final SdkServer server) {
        server.route("/pout/info/param/confirm", new ConfigRoute(server));
        server.route("/pout/info/google_key", new GoogleKeyRoute(server));
    }

    /** Asked for an app on Android: answers what answer(app id) gives, here the app's online config. */
    static class ConfigRoute implements Route {
        final SdkServer server;

        ConfigRoute(SdkServer server) {
            this.server = server;
        }

        @Override
        public String handle(SdkServer.Request req) throws Exception {
            String appId = req.get("app_id");
            if (appId == null || !"android".equals(req.get("client_plat")))
                return SdkServer.fail(1001, "app_id and client_plat=android needed");
            return SdkServer.ok(answer(appId));
        }

        Object answer(String appId) throws Exception {
            return new JSONObject(server.state.config(appId));
        }
    }

    static class GoogleKeyRoute implements Route {
        final SdkServer server;

        GoogleKeyRoute(SdkServer server) {
            this.server = server;
        }

        @Override
        public String handle(SdkServer.Request req) throws Exception {
            String appId = req.get("app_id");
            if (appId == null)
                return SdkServer.fail(1001, "app_id needed");
            return SdkServer.ok(server.state.googleKey(appId));
        }
    }
}

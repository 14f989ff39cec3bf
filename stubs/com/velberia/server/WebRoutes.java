/*
 * Part of the account/pay server stand-in (SdkServer): what the SDK's web pages ask before they open. The audit
 * status (/uout/info/audit_status: "true" while the app's online config says in_review=yes), the ads the ad page
 * shows (/uout/ad/get), the notice setting the game reads (/uout/other/getNoticeInfo) and the number of unread
 * FAQ replies of a user (/uout/other/getFaqNewMessageNumber). The ads, notices and replies are kept here, in
 * memory, per app id / uid; tests and the start command may change them.
 */
package com.velberia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebRoutes implements ServerRoutes {
    /** Ads per app id (each {"id","image","link","link_target"}); a new app gets two. */
    public static final Map<String, JSONArray> ads = new ConcurrentHashMap<String, JSONArray>();
    /** Notice text per "app id/language" ("en" when the device's language has none); a new app gets an English one. */
    public static final Map<String, String> notices = new ConcurrentHashMap<String, String>();
    /** Unread FAQ replies per uid. */
    public static final Map<String, Integer> unreadReplies = new ConcurrentHashMap<String, Integer>();

    @Override
    public void register(SdkServer server) {
        server.route("/uout/info/audit_status", new AuditRoute(server));
        server.route("/uout/ad/get", new AdsRoute(server));
        server.route("/uout/other/getNoticeInfo", new NoticeRoute());
        server.route("/uout/other/getFaqNewMessageNumber", new FaqCountRoute());
    }

    public static synchronized JSONArray ads(String appId) throws Exception {
        JSONArray list = ads.get(appId);
        if (list == null) {
            list = new JSONArray();
            for (int i = 1; i <= 2; i++)
                list.put(new JSONObject().put("id", appId + "-ad" + i).put("link_target", i == 1 ? "self" : "browser")
                        .put("image", "https://op.gamesdk.example/ad_img/" + appId + "-" + i + ".png")
                        .put("link", "https://op.gamesdk.example/event/" + appId + "-" + i + ".html"));
            ads.put(appId, list);
        }
        return list;
    }

    static class AuditRoute extends InfoRoutes.ConfigRoute {
        AuditRoute(SdkServer server) {
            super(server);
        }

        @Override
        Object answer(String appId) {
            return String.valueOf("yes".equals(server.state.config(appId).get("in_review")));
        }
    }

    static class AdsRoute extends InfoRoutes.ConfigRoute {
        AdsRoute(SdkServer server) {
            super(server);
        }

        @Override
        Object answer(String appId) throws Exception {
            return ads(appId);
        }
    }

    static class NoticeRoute implements Route {
        @Override
        public String handle(SdkServer.Request req) throws Exception {
            String appId = req.get("app_id");
            String lang = req.get("lang");
            if (appId == null || lang == null)
                return SdkServer.fail(1001, "app_id and lang needed");
            if (!notices.containsKey(appId + "/en"))
                notices.put(appId + "/en", "Server maintenance for app " + appId + ": Thursday 02:00-04:00 UTC.");
            String language = lang.split("-")[0];
            String text = notices.get(appId + "/" + language);
            if (text == null) {
                language = "en";
                text = notices.get(appId + "/en");
            }
            String page = "https://op.gamesdk.example/ad_html/notice/android-" + req.get("app_channel") + "-" + appId + ".html";
            return SdkServer.ok(new JSONObject().put("lang", language).put("text", text).put("url", page));
        }
    }

    static class FaqCountRoute implements Route {
        @Override
        public String handle(SdkServer.Request req) {
            String uid = req.get("uid");
            if (uid == null)
                return SdkServer.fail(1001, "uid needed");
            Integer n = unreadReplies.get(uid);
            return SdkServer.ok(n == null ? 0 : n);
        }
    }
}

/*
 * Part of the account/pay server stand-in (SdkServer): what it holds in memory, per app id. Each app has the
 * online config the SDK syncs at start and a Google Play licence key pair (the SDK fetches the public half as its
 * "Google key"; the private half stands for Google's signing of purchase receipts).
 */
package com.velberia.server;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerState {
    /** The online config a new app starts with (keys JsonParser.parseParamConfig reads). */
    static final String[][] DEFAULT_CONFIG = {
            {"thirdpay", "no"}, {"bind_times", "3"}, {"interval_days", "4"},
            {"is_show_bind", "yes"}, {"in_review", "no"}, {"ad_times", "3"}};

    final Map<String, Map<String, String>> configs = new ConcurrentHashMap<String, Map<String, String>>();
    final Map<String, KeyPair> googleKeys = new ConcurrentHashMap<String, KeyPair>();
    public final AccountState accounts = new AccountState();

    /** The app's online config (-Dsdk.config.<key>=<value> sets a key); tests and routes may change it. */
    public synchronized Map<String, String> config(String appId) {
        Map<String, String> c = configs.get(appId);
        if (c == null) {
            c = new LinkedHashMap<String, String>();
            for (String[] kv : DEFAULT_CONFIG)
                c.put(kv[0], System.getProperty("sdk.config." + kv[0], kv[1]));
            configs.put(appId, c);
        }
        return c;
    }

    public synchronized KeyPair googleKeyPair(String appId) throws Exception {
        KeyPair pair = googleKeys.get(appId);
        if (pair == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            pair = gen.generateKeyPair();
            googleKeys.put(appId, pair);
        }
        return pair;
    }

    public String googleKey(String appId) throws Exception {
        return Base64.getEncoder().encodeToString(googleKeyPair(appId).getPublic().getEncoded());
    }
}

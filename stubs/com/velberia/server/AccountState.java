/*
 * Part of the account/pay server stand-in (SdkServer): the accounts it holds in memory. An account is a device
 * (guest) account, an e-mail account, or a Facebook / Google one; a guest links to an e-mail, Facebook or Google
 * login, and its device then has that relate type. Tokens expire after TOKEN_SECONDS.
 */
package com.velberia.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountState {
    public static final int TYPE_DEVICE = 1, TYPE_EMAIL = 2, TYPE_FACEBOOK = 3, TYPE_GOOGLE = 4;
    static final long TOKEN_SECONDS = 7 * 24 * 3600;

    public static class Account {
        public final String uid;
        public int type;
        public String deviceId, email, password, facebookId, googleId, nickname;
        /** Made by this login: the first user info answer says "isnew" and clears it. */
        public boolean isNew = true;

        Account(String uid, int type) {
            this.uid = uid;
            this.type = type;
        }

        /** Linked: an e-mail, Facebook or Google login reaches it. */
        public boolean bound() {
            return email != null || facebookId != null || googleId != null;
        }
    }

    public static class Token {
        public final String id, uid;
        public final long createTime;
        public long expireTime;

        Token(String id, String uid, long createTime, long expireTime) {
            this.id = id;
            this.uid = uid;
            this.createTime = createTime;
            this.expireTime = expireTime;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    final Map<String, Account> byUid = new HashMap<String, Account>();
    final Map<String, Token> tokens = new HashMap<String, Token>();
    /** e-mail -> code sent; uids whose code was checked (may reset the password once). */
    final Map<String, String> codes = new HashMap<String, String>();
    final Set<String> codeChecked = new HashSet<String>();
    /** Every e-mail "sent": address -> last text. */
    public final Map<String, String> mails = new HashMap<String, String>();
    /** The code mailed last (the start runner's "@mailcode"). */
    public volatile String lastCode;

    public synchronized Account create(int type) {
        Account a = new Account(String.valueOf(nextUid++), type);
        byUid.put(a.uid, a);
        return a;
    }

    public synchronized Account get(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    public synchronized Account find(String field, String value) {
        if (value == null)
            return null;
        for (Account a : byUid.values()) {
            String v = "email".equals(field) ? a.email : "facebook".equals(field) ? a.facebookId
                    : "google".equals(field) ? a.googleId : a.type == TYPE_DEVICE ? a.deviceId : null;
            if (value.equalsIgnoreCase(v == null ? "" : v))
                return a;
        }
        return null;
    }

    public synchronized Token issue(Account a) {
        long now = System.currentTimeMillis() / 1000;
        Token t = new Token(UUID.randomUUID().toString().replace("-", ""), a.uid, now, now + TOKEN_SECONDS);
        tokens.put(t.id, t);
        return t;
    }

    /** The live token's account, or null for an unknown, expired or foreign token. */
    public synchronized Account byToken(String tokenId, String uid) {
        Token t = tokenId == null ? null : tokens.get(tokenId);
        if (t == null || t.expireTime < System.currentTimeMillis() / 1000 || (uid != null && !uid.equals(t.uid)))
            return null;
        return byUid.get(t.uid);
    }

    public synchronized void logout(String tokenId) {
        tokens.remove(tokenId);
    }

    /** Makes every token of the account expire now (a test's "token expired"). */
    public synchronized void expireTokens(String uid) {
        for (Token t : tokens.values()) {
            if (t.uid.equals(uid))
                t.expireTime = System.currentTimeMillis() / 1000 - 1;
        }
    }

    public synchronized String newCode(String email) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(email.toLowerCase(), code);
        String text = "Your code: " + code;
        mails.put(email.toLowerCase(), text);
        lastCode = code;
        System.out.println("Mail to " + email + ": " + text);
        return code;
    }

    public synchronized boolean checkCode(String email, String code, String uid) {
        String sent = email == null ? null : codes.get(email.toLowerCase());
        if (sent == null || !sent.equals(code))
            return false;
        codes.remove(email.toLowerCase());
        codeChecked.add(uid);
        return true;
    }

    public synchronized boolean takeCodeCheck(String uid) {
        return codeChecked.remove(uid);
    }

    /** The relate type of the device: the type of the linked account its guest has, 0 when none. */
    public synchronized int relateType(String deviceId) {
        Account guest = find("device", deviceId);
        if (guest == null || !guest.bound())
            return 0;
        return guest.email != null ? TYPE_EMAIL : guest.facebookId != null ? TYPE_FACEBOOK : TYPE_GOOGLE;
    }

    /** The test device reset: the device's guest account and its links go. */
    public synchronized boolean resetDevice(String deviceId) {
        Account guest = find("device", deviceId);
        if (guest == null)
            return false;
        guest.deviceId = null;
        return true;
    }
}

/*
 * Part of the account/pay server stand-in (SdkServer): what the pay (/pout) routes hold in memory. Each app sells
 * goods (price in currency units; 1 unit = 100 EG points; the OneStore product that stands for it); each account
 * has an EG-point balance; orders are made by the SDK and paid through Google Play, OneStore or EG points.
 */
package com.velberia.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayState {
    /** The goods a new app starts with: id, name, price, OneStore product id. */
    static final String[][] DEFAULT_GOODS = {
            {"goods1", "Gems", "1.99", "0910000001"}, {"goods2", "Gem chest", "9.99", "0910000002"}};

    public static class Goods {
        public final String id;
        public String name, price, oneStoreId;

        Goods(String id, String name, String price, String oneStoreId) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.oneStoreId = oneStoreId;
        }

        /** The price in EG points. */
        public int points() {
            return new BigDecimal(price).movePointRight(2).intValue();
        }
    }

    public static class Order {
        public final String id, type, uid, appId;
        /** The request's fields (goods_id, role_id, server_id, total_money, ...). */
        public final Map<String, String> fields;
        public boolean paid;
        /** What paid it: the Google purchase token, the OneStore txid, "points". */
        public String paidBy;

        Order(String id, String type, String uid, String appId, Map<String, String> fields) {
            this.id = id;
            this.type = type;
            this.uid = uid;
            this.appId = appId;
            this.fields = fields;
        }
    }

    final Map<String, Map<String, Goods>> goods = new HashMap<String, Map<String, Goods>>();
    final Map<String, Integer> points = new HashMap<String, Integer>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private long nextOrder = 1;

    public synchronized Goods goods(String appId, String goodsId) {
        Map<String, Goods> list = goods.get(appId);
        if (list == null) {
            list = new HashMap<String, Goods>();
            for (String[] g : DEFAULT_GOODS)
                list.put(g[0], new Goods(g[0], g[1], g[2], g[3]));
            goods.put(appId, list);
        }
        return goodsId == null ? null : list.get(goodsId);
    }

    public synchronized Goods addGoods(String appId, String id, String name, String price, String oneStoreId) {
        goods(appId, null);
        Goods g = new Goods(id, name, price, oneStoreId);
        goods.get(appId).put(id, g);
        return g;
    }

    public synchronized int points(String uid) {
        Integer n = points.get(uid);
        return n == null ? 0 : n;
    }

    public synchronized void setPoints(String uid, int n) {
        points.put(uid, n);
    }

    public synchronized Order newOrder(String type, String uid, String appId, Map<String, String> fields) {
        Order o = new Order("EG" + (System.currentTimeMillis() / 1000) + "-" + nextOrder++, type, uid, appId,
                new HashMap<String, String>(fields));
        orders.put(o.id, o);
        return o;
    }

    /** The orders of a type, oldest first. */
    public synchronized List<Order> orders(String type) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.type.equals(type))
                list.add(o);
        }
        return list;
    }

    public synchronized Order order(String id) {
        return id == null ? null : orders.get(id);
    }
}

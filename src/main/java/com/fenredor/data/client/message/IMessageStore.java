package com.fenredor.data.client.message;

import java.util.Collection;
import java.util.Map;

/**
 * Keeps messages until they are sent; each stored message has a key.
 */
public interface IMessageStore {

    /**
     * Each call stores one message under a new key of the store's own choosing.
     */
    public void add(String msg);

    public long getTotal();

    /**
     * Oldest first: key = stored key, value = message.
     */
    public Map<String, String> getByCount(int count);

    public void remove(String key);

    /**
     * Takes the keys that getByCount returned and drops every message they name.
     */
    public void remove(Collection<String> keys);
}

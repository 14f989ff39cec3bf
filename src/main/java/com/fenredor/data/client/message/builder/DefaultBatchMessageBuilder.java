/*
 * Merges a collection of JSON object strings into one JSON array string, parsing each entry so the
 * batch holds real objects rather than quoted strings.
 */
package com.fenredor.data.client.message.builder;

import com.fenredor.data.client.message.IBatchMessageBuilder;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBatchMessageBuilder implements IBatchMessageBuilder {
    @Override
    public String buildBatchMessage(Collection<String> msgs) {
        JSONArray batchJsonArray = new JSONArray();

        for (String msg : msgs) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                batchJsonArray.put(jsonObject);
            } catch (JSONException e) {
                // One unparseable entry aborts the whole batch as an unchecked exception; no
                // partial array is returned.
                throw new RuntimeException(e);
            }
        }

        return batchJsonArray.toString();
    }
}

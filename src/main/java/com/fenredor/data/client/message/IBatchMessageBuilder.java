package com.fenredor.data.client.message;

import java.util.Collection;

/**
 * Turns a collection of messages into a single string to be sent as one batch.
 */
public interface IBatchMessageBuilder {

    public String buildBatchMessage(Collection<String> msgs);
}

/*
 * Stand-in for the OneStore IAP v16 response (com.skplanet.dodo.IapResponse): the JSON content of an answer.
 */
package com.skplanet.dodo;

public class IapResponse {
    private final String content;

    public IapResponse(String content) {
        this.content = content;
    }

    public String getContentToString() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}

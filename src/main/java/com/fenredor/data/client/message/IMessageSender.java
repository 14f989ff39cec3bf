package com.fenredor.data.client.message;

/**
 * One link of the message pipeline: takes a message string and hands it on.
 */
public interface IMessageSender {

    /**
     * Returns nothing, so a sender that fails has to handle the failure itself or throw.
     */
    public void send(String msg);
}

/* Part of the account/pay server stand-in (SdkServer): the answer to one path. */
package com.velberia.server;

public interface Route {
    /** The JSON answer (SdkServer.ok / fail) to a request whose sign has been checked. */
    String handle(SdkServer.Request request) throws Exception;
}

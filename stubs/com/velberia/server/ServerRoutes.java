/* Part of the account/pay server stand-in (SdkServer): a group of routes, listed in SdkServer.MODULES. */
package com.velberia.server;

public interface ServerRoutes {
    void register(SdkServer server);
}

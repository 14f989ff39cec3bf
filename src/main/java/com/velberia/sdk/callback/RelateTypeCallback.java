package com.velberia.sdk.callback;

/**
 * The answer of the device's relate-type lookup: status and the type (1-4) of the account linked to it.
 * It is the callback.ResultCallback2 shape under the name its users know.
 */
public interface RelateTypeCallback extends ResultCallback2 {
}

/*
 * Empty public class with no members or behaviour.
 */
package com.velberia.sdk.callback;

public class Placeholder {
}

/*
 * Declares a package-private class whose body is empty.
 */
package com.velberia.sdk.activity;

class EmptyHolder {
}

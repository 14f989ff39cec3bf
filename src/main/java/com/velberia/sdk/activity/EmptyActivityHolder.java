/*
 * Empty package-private class with no members or behaviour.
 */
package com.velberia.sdk.activity;

class EmptyActivityHolder {
}

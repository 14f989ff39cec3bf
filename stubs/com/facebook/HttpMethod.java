/*
 * Stand-in for Facebook SDK 4.x com.facebook.HttpMethod.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}

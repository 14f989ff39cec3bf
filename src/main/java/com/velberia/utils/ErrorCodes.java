package com.velberia.utils;

import android.content.Context;

/**
 * The text shown for a result code of the SDK or its server. A string resource "eg_string_error_code_<n>"
 * (minus sign as "m") wins; otherwise a plain English text.
 */
public class ErrorCodes {

    public static String getErrorMessage(Context context, int code) {
        // A negative code becomes "m" plus its magnitude: -3 looks up "eg_string_error_code_m3",
        // and 1002 looks up "eg_string_error_code_1002".
        String name = "eg_string_error_code_" + (code < 0 ? "m" + (-code) : String.valueOf(code));
        if (ResourceUtils.getStringId(context, name) != 0)
            return ResourceUtils.getString(context, name);
        switch (code) {
            case 0:
                return "Success";
            case 1:
                return "Cancelled";
            case 2:
                return "Failed";
            case 3:
                return "Logged out";
            case -1:
                return "Server error, please try again later";
            case -2:
                return "Error";
            case -3:
                return "Request signature invalid";
            case -4:
                return "Your login has expired, please log in again";
            case -200:
                return "Please check your network";
            case 1001:
                return "Missing or invalid request parameters";
            case 1002:
                return "Wrong account or password";
            case 1003:
                return "This account does not exist";
            case 1004:
                return "This device is not linked to an account";
            case 1005:
                return "This account already exists";
            case 1006:
                return "This account is already linked";
            case 1007:
                return "Wrong verification code";
            case 2007:
                return "Wrong password";
            case 4003:
                return "Google Play key missing";
            // An unknown code still gets a text, so this never returns null.
            default:
                return "Error " + code;
        }
    }
}

/*
 * Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInApi. The sign-in intent
 * is the account chooser's answer: it carries the account that the setting GoogleSignInAccount.USER_PROPERTY
 * names (none when unset). Whoever runs the screens (a test, the start runner) hands the intent back as the
 * activity result; getSignInResultFromIntent then gives that account, or SIGN_IN_CANCELLED (12501) for a
 * missing intent or no account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        GoogleSignInAccount account = GoogleSignInAccount.fromSetting(options.getServerClientId(),
                options.isIdTokenRequested());
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (account != null) {
            intent.putExtra(EXTRA_ID, account.getId());
            intent.putExtra(EXTRA_NAME, account.getDisplayName());
            intent.putExtra(EXTRA_ID_TOKEN, account.getIdToken());
        }
        Log.i("GoogleStandIn", "sign-in chooser for " + (account == null ? "nobody (cancelled)" : account));
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ID_TOKEN)), Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        Log.i("GoogleStandIn", "access revoked");
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}

/*
 * Runs Google sign-in through a singleton that owns one GoogleApiClient asking for an ID token and
 * email. init must come first, since it stores the activity and builds the client that signIn
 * uses. The host activity forwards results to onActivityResult, which closes the loading dialog
 * and routes by request code to connection resolution or to the sign-in result. A success fills a
 * GoogleUserInfo and passes it with code 0 to the callback given to signIn; a failure passes null
 * and -1. The resolvingError flag keeps a second resolution from starting while one is shown.
 */
package com.velberia.sdk.third.fbv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.basegameutils.GameUtils;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class GoogleSignInHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "Gp";

    /**
     * These codes let onActivityResult tell the sign-in screen from the connection-resolution
     * screen.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9002;
    private static final int RC_RESOLUTION = 9001;
    /**
     * A resolution that returns this result (the resolution screen succeeded) triggers another
     * Google connection attempt.
     */
    private static final int RESOLUTION_OK = Activity.RESULT_OK;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GoogleSignInHelper instance;


    /**
     * Read from the string resource server_client_id in init and used to request an ID token for
     * that server.
     */
    private static String serverClientId;

    //gp
    private  GoogleApiClient apiClient;

    /**
     * Set when a resolution starts. It is cleared when its RC_RESOLUTION result arrives, or at
     * once if no resolution screen was started.
     */
    private boolean resolvingError = false;

    //ui params
    private GoogleLoginCallback loginCallback;
    /**
     * Set again on each signIn. When true, a loading dialog is shown while the sign-in screen is
     * open.
     */
    private boolean showLoading = true;

    private Activity activity;

    private GoogleUserInfo currentUser;

    public static GoogleSignInHelper getInstance(){

        if(instance == null)
        {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }



    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity){
        this.activity = activity;
        // Each init replaces the activity and builds a new client. The client is only built here;
        // connect or reconnect opens it.
        serverClientId =   ResourceUtils.getString(activity, "server_client_id");
        GoogleSignInOptions signInOptions =  new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();


        apiClient =  new  GoogleApiClient.Builder(this.activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,signInOptions)
                .build();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        apiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {

        // Reconnects right away, whatever the suspension cause.
        apiClient.connect();
    }

    public void connect() {
        // onStart comes before the game's initKsSDK builds the client; there is nothing to connect yet.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A failure while a resolution screen is showing waits for that screen: the activity's
        // onStart connects again once it closes. It neither retries connect nor starts another
        // resolution.
        if (resolvingError) {

            return;
        } else {
          
            resolvingError = true;
           
            if (activity != null && apiClient != null) {
                // A false return means no resolution screen was started, so the flag is cleared
                // and the next failure can try again.
                if (!GameUtils.resolveConnectionFailure(activity, apiClient, connectionResult, RC_RESOLUTION,
                        "There was an issue with sign-in, please try again later.")) {
                   
                    resolvingError = false;

                }
            }
        }
    }

    /**
     * The callback replaces any earlier one, so only the latest caller is notified.
     */
    public void signIn(boolean showLoading, GoogleLoginCallback loginCallback){

        this.showLoading = showLoading;
        this.loginCallback = loginCallback;
        startSignInIntent();
    }

    private void startSignInIntent() {
        
        // Needs init first: both apiClient and activity are used here.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        activity.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        // The dialog is shown after the screen is launched, and onActivityResult dismisses it for
        // every request code.
        if(showLoading && activity != null){
            DialogUtils.showLoading(activity, "Loading");
        }
    }

    public void  onActivityResult(int requestCode, int resultCode, Intent data)
    {  //处理ui界面返回的结果
        EgUtil.log(TAG, "onActivityResult" + requestCode + resultCode);

        // Dismissed before routing, even for request codes this helper did not start.
        if(activity != null) {
            DialogUtils.dismissLoading(activity);
        }

        if (requestCode == RC_RESOLUTION) { //apiClient 连接结果
           
            // Clearing the flag lets later connection failures start a new resolution.
            resolvingError = false;
            
            EgUtil.log(TAG, "onActivityResult 1 " + requestCode + resultCode);
            // Only a successful resolution reconnects, through the SDK's connectGoogle. Other
            // result codes end the handling here.
            if (resultCode == RESOLUTION_OK) {
                EgUtil.log(TAG, "onActivityResult 2 " + requestCode + resultCode);
                EGSDKImpl.getInstance().connectGoogle();
            }
        } else if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null or unsuccessful result becomes a -1 failure in handleSignInResult.
            handleSignInResult(result);
        }else if( requestCode == 5001) {

            if(resultCode == 10001 && apiClient != null)
            {
                apiClient.disconnect();
            }

        }else {
            if((activity != null) && (apiClient != null)) {
                // Unknown request codes show an error only when the login type is 4 and no FEED
                // action is pending on Fb.
                if(LoginManager.getInstance().getLoginType() == 4
                        && Fb.getInstance().pendingAction != Fb.PendingAction.FEED)
                GameUtils.showActivityResultError(activity, requestCode, resultCode, ResourceUtils.getStringId(activity, "signin_other_error"));
            }
        }
    }


    private void handleSignInResult(GoogleSignInResult result)
    {
        if (result != null && result.isSuccess())
        {
            try {
                GoogleSignInAccount acct = result.getSignInAccount();

                currentUser  = new GoogleUserInfo();
                // A successful result with a null account still reports code 0, with an empty
                // user.
                if (acct != null)
                {
                    currentUser.displayName = acct.getDisplayName();
                    currentUser.id = acct.getId();
                    currentUser.idToken = acct.getIdToken();
                    EgUtil.log(TAG, "name = " + currentUser.displayName + "id = " + currentUser.id);
                }
                notifyResult(currentUser, 0);

            } catch (NullPointerException e) {
                // If an exception occurs before notifyResult, it is only printed, and the callback
                // hears nothing for that attempt.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            notifyResult(null, -1);
        }

    }

    private void notifyResult(GoogleUserInfo user, int code) {

        EgUtil.log(TAG, "notifyResult:" + code + " user:" + user);
        // Assigned even on failure, so a failed attempt clears the previous user.
        currentUser = user;
        if (currentUser == null){ //登录失败

            // Failure always reports -1, whatever code was passed in.
            if(loginCallback != null){
                EgUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
                loginCallback.onLoginResult(user, -1);
            }

            return;
        }

        EgUtil.log(TAG, "Goet user.code:" + code);
        EgUtil.log(TAG, "Goet user.name:" + currentUser.displayName);
        EgUtil.log(TAG, "Goet user.token:" + currentUser.id);

        if(loginCallback != null){
            EgUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
            loginCallback.onLoginResult(user, code);
        }

    }

    public void signOut() {
        if (apiClient != null) {
            // Revokes the app's access for the account. RevokeAccessCallback only logs the
            // outcome, and no caller is told.
            Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new RevokeAccessCallback(this));
        }
    }


    public void disconnect()
    {
        // Both disconnect and reconnect do nothing before init has built the client.
        if(apiClient != null) {
            apiClient.disconnect();
        }
    }

    public void reconnect()
    {
        if(apiClient != null) {
            apiClient.connect();
        }
    }


 
}

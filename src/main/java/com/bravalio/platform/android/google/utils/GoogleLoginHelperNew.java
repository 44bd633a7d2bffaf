/*
 * Signs the user in with Google through the Jetpack Credential Manager and hands the outcome to a
 * third-party login listener. initGoogleSignIn must run first: it stores the Context and builds
 * the CredentialManager and the Sign in with Google option that login reuses. login stores the
 * listener, asks for a credential asynchronously and gets its callbacks on the main thread. Errors
 * go to onFailed with code -1, and a result goes to handleCredential, which turns a Google ID
 * token credential into params for onSuccessed. All state is static, so a second login call
 * replaces the listener that an earlier pending callback will use.
 */
package com.bravalio.platform.android.google.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.Executor;

public class GoogleLoginHelperNew
{
    /**
     * Null until initGoogleSignIn runs, and login calls it directly.
     */
    private static CredentialManager credentialManager;
    private static GetSignInWithGoogleOption signInWithGoogleOption;

    /**
     * Used both as the context for the credential request and to get the main executor.
     */
    private static Context mContext;

    /**
     * Read by the callbacks when they fire, not when login was called.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;
    public static void initGoogleSignIn(Context context)
    {
        mContext = context;
        credentialManager = CredentialManager.create(context);
        // Constant.googleClientID is passed as the server client ID for the Sign in with Google
        // flow.
        signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(
                Constant.googleClientID)
                .build();
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener)
    {
        mListener = listener;
        GetCredentialRequest getCredRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        // The main executor makes onResult and onError, and so every listener call, run on the UI
        // thread.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        // The null argument is the cancellation signal, so this request cannot be cancelled from
        // here.
        credentialManager.getCredentialAsync(mContext, getCredRequest, null, executor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>()
        {
            @Override
            public void onResult(GetCredentialResponse result)
            {
                Credential credential = result.getCredential();
                // A null credential is reported as a cancel.
                if (credential == null)
                {
                    mListener.onCanceled();
                    return;
                }
                XinydUtils.logE("credential -> "+credential.getType());
                handleCredential(credential);
            }

            @Override
            public void onError(GetCredentialException e)
            {
                XinydUtils.logE("GetCredentialException -> "+e.toString());
                // Every GetCredentialException, including one for a user cancelling, reaches
                // onFailed with code -1 and the exception's toString as the message.
                mListener.onFailed(-1, e.toString());
            }
        });
    }

    private static void handleCredential(Credential credential) {
        Bundle bundle = credential.getData();
        XinydUtils.logE("data -> "+bundle.size());
        for (String key : bundle.keySet()) {
            XinydUtils.logE("key: " + key);
        }
        // Only Google ID token credentials are parsed and handed on. Other credential types are
        // logged by key name and then dropped.
        if (credential.getType().equalsIgnoreCase(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
            // createFrom parses the same data bundle whose keys were logged above.
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            XinydUtils.logE("googleIdTokenCredential -> "+googleIdTokenCredential);

            XinydUtils.logE("ID -> "+googleIdTokenCredential.getId());
            // the token itself is a credential and is kept out of the log
            XinydUtils.logE("getIdToken -> length "+googleIdTokenCredential.getIdToken().length());
            XinydUtils.logE("getDisplayName -> "+googleIdTokenCredential.getDisplayName());
            XinydUtils.logE("getGivenName -> "+googleIdTokenCredential.getGivenName());
            XinydUtils.logE("getFamilyName -> "+googleIdTokenCredential.getFamilyName());
            // The account ID, display name and raw ID token go to getParams with an empty string
            // as the last value, and its result is what the listener receives.
            mListener.onSuccessed(XinydThirdPartyUtils.getParams(googleIdTokenCredential.getId(),
                    googleIdTokenCredential.getDisplayName(), googleIdTokenCredential.getIdToken(), ""));
        }
    }
}

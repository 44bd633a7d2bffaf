/*
 * Stand-in for the Google sign-in provider behind Credential Manager (Google Play services' sign-in
 * service is not rebuilt). Credential Manager finds it as it finds the real provider before
 * Android 14, through the androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data of a service in
 * the manifest, and builds it with a Context. It answers a sign-in-with-Google request with a
 * Google ID token credential for the device's account (the google_account_email and
 * google_account_name settings); the ID token is an unsigned JWT naming that account, the
 * requesting server client id and the request's nonce.
 */
package androidx.credentials.playservices;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.ClearCredentialUnsupportedException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class CredentialProviderPlayServicesImpl implements CredentialProvider {
    private final Context context;

    public CredentialProviderPlayServicesImpl(Context context) {
        this.context = context;
    }

    /**
     * Always true in this stub, unlike the real provider, which depends on Google Play services on
     * the device.
     */
    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String email = setting("google_account_email");
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption && !email.isEmpty()) {
                GetSignInWithGoogleOption google = (GetSignInWithGoogleOption) option;
                String name = setting("google_account_name");
                long now = System.currentTimeMillis() / 1000;
                Map<String, Object> claims = new LinkedHashMap<>();
                claims.put("iss", "https://accounts.google.com");
                claims.put("aud", google.getServerClientId());
                claims.put("sub", email);
                claims.put("email", email);
                claims.put("name", name);
                claims.put("nonce", google.getNonce());
                claims.put("iat", now);
                claims.put("exp", now + 3600);
                String idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(new JSONObject(claims).toString()) + ".";
                GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                        .setId(email).setIdToken(idToken).setDisplayName(name).build();
                executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
                return;
            }
        }
        executor.execute(() -> callback.onError(new NoCredentialException("no Google account for this request")));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // Always fails in this stub. The real provider handles password and passkey creation
        // requests.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("not supported")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Always fails in this stub. The real provider signs out of Google sign-in and reports
        // success.
        executor.execute(() -> callback.onError(new ClearCredentialUnsupportedException("not supported")));
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

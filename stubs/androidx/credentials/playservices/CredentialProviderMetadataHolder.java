/*
 * Stand-in for the Google sign-in provider behind Credential Manager (see
 * CredentialProviderPlayServicesImpl): the service whose manifest meta-data names the provider.
 */
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

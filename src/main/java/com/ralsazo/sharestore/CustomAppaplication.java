/*
 * Sets up process-wide state at app start: installs the crash handler first, builds an SSL
 * configuration from the client trust and key resources for the shared request manager, then
 * resets both operate flags in user preferences.
 */
package com.ralsazo.sharestore;

import android.app.Application;

import com.ralsazo.dataprocess.CertificateResources;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestManager;
import com.ralsazo.sharestore.control.util.CrashHandler;
import com.ralsazo.ssl.SslConfig;

public class CustomAppaplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext());

        SslConfig config = new SslConfig.Builder()
                .setValues(CertificateResources.clientTrustRes, CertificateResources.clientKeyRes, "KEYSTORE_PASSWORD")
                .build();
        RequestManager.getInstance()
                        .configure(this, config);

        // Both flags are cleared on every launch, so no value from a previous run survives
        // startup.
        UserPrefs.setOrderOperate(this, false);
        UserPrefs.setProOperate(this, false);
    }

}

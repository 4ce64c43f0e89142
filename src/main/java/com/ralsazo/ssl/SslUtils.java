/*
 * Builds an SSLSocketFactory for mutual TLS from two Android raw resources. A PKCS12 client key
 * store supplies the client certificate, and a BKS trust store decides which servers are accepted.
 * One password from SslConfig opens both stores and the client's private key.
 */
package com.ralsazo.ssl;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

    public static SSLSocketFactory create(Context context, SslConfig config) {
        return buildSslSocketFactory(context, config);
    }

    /**
     * Any failure, such as a missing resource, a wrong password or an unsupported store type, is
     * printed and turns into a null return, so callers must check for null.
     */
    public static SSLSocketFactory buildSslSocketFactory(Context context, SslConfig config) {
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            KeyStore trustKeyStore = KeyStore.getInstance("BKS"); //BKS 一定别选错

            //读取证书
            InputStream is = context.getResources().openRawResource(config.clientStoreRes);
            InputStream isTrust = context.getResources().openRawResource(config.trustStoreRes);
            try {
                clientKeyStore.load(is, config.password.toCharArray());
                // Both streams are fully read here; the finally block closes them whether or not a
                // load threw.
                trustKeyStore.load(isTrust, config.password.toCharArray());
            } finally {
                try {
                    is.close();
                    isTrust.close();
                } catch (Exception e) {
                }
            }


            SSLContext sslContext = SSLContext.getInstance("TLS");

            //使用信任的证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustKeyStore);

            //表示使用本地的客户端证书（与保存客户端证书的内容相关）
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(clientKeyStore, config.password.toCharArray());

            // The key managers present the client certificate when the server asks for one, and
            // the trust managers check the server's chain against the BKS store.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

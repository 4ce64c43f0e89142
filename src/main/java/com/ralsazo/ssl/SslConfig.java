/*
 * Holds the raw resource ids of a trust store and a client key store, plus the password SslUtils
 * uses to open them, built through a nested Builder.
 */
package com.ralsazo.ssl;

public class SslConfig {
    public int trustStoreRes;
    public int clientStoreRes;
    public String password;
    private SslConfig(){}

    public static class Builder {
        private SslConfig config = new SslConfig();

        public Builder setValues(int trustStoreRes, int clientStoreRes, String password){
            config.trustStoreRes = trustStoreRes;
            config.clientStoreRes = clientStoreRes;
            config.password = password;
            return this;
        }

        /**
         * Returns the same instance every time, so a later setValues on this builder changes
         * configs already built.
         */
        public SslConfig build(){
            return config;
        }
    }

    public static String tag;
}

/*
 * Exposes two raw resource ids as constants for the client trust and key resources.
 */
package com.ralsazo.dataprocess;

public class CertificateResources {
    public static final int clientTrustRes = R.raw.tclient149;
    public static final int clientKeyRes = R.raw.kclient149;
}

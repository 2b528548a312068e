// Stand-in for the MSA device-id SDK (not served). InitCert accepts a certificate issued for the
// app: a CERTIFICATE block whose text, or decoded content, names the package (and, when it is
// X.509, is in its validity period). InitSdk then answers synchronously (1008610) with ids of this device: OAID
// from the device id, VAID from the device and the app's developer, AAID made once per install;
// without an accepted certificate it answers 1008616.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String BEGIN = "-----BEGIN CERTIFICATE-----";
    private static final String END = "-----END CERTIFICATE-----";
    private static String certifiedPackage;

    public static boolean InitCert(Context context, String pem) {
        certifiedPackage = null;
        if (pem == null || !pem.contains(BEGIN) || !pem.contains(END)) {
            return false;
        }
        String body = pem.substring(pem.indexOf(BEGIN) + BEGIN.length(), pem.indexOf(END)).trim();
        String pkg = context.getPackageName();
        if (!body.contains(pkg)) {
            byte[] der;
            try {
                der = Base64.decode(body.replaceAll("\\s", ""), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return false;
            }
            if (!new String(der, StandardCharsets.ISO_8859_1).contains(pkg)) {
                return false;
            }
            try {
                ((X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(der))).checkValidity();
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                return false;
            } catch (Exception notX509) {
                // not DER: naming the package is enough for the stand-in
            }
        }
        certifiedPackage = pkg;
        return true;
    }

    public static int InitSdk(Context context, boolean log, boolean oaid, boolean vaid, boolean aaid,
                              IIdentifierListener listener) {
        if (certifiedPackage == null || !certifiedPackage.equals(context.getPackageName())) {
            return 1008616;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String pkg = context.getPackageName();
        String developer = pkg.lastIndexOf('.') > 0 ? pkg.substring(0, pkg.lastIndexOf('.')) : pkg;
        SharedPreferences sp = context.getSharedPreferences("msa_mdid", Context.MODE_PRIVATE);
        String installId = sp.getString("aaid", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            sp.edit().putString("aaid", installId).apply();
        }
        listener.onSupport(new IdSupplierImpl(true,
                oaid ? nameId("oaid:" + device) : "",
                vaid ? nameId("vaid:" + device + ":" + developer) : "",
                aaid ? installId : ""));
        return 1008610;
    }

    private static String nameId(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

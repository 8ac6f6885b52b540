/*
 * Network helpers: a connectivity check and the SocketFactory for TLS links, chosen from JVM
 * system properties.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TNetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * TLS 连接所用的 SocketFactory：设置了 sytenix.trustStore 时信任其中的证书，否则用系统默认
     */
    public static SocketFactory getSocketFactory() {
        String path = System.getProperty("sytenix.trustStore");
        if (path == null) {
            return SSLSocketFactory.getDefault();
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            String password = System.getProperty("sytenix.trustStorePassword", "");
            try (InputStream in = new FileInputStream(path)) {
                // The keystore type is the platform default, so the file named by
                // sytenix.trustStore must be in that format.
                keyStore.load(in, password.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; only the trust
            // managers built from the keystore differ from the default.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            TLogUtils.e("trustStore error:" + e);
            return SSLSocketFactory.getDefault();
        }
    }
}

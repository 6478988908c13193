/*
 * Replaces the process-wide default SSL socket factory and default hostname verifier of
 * HttpsURLConnection with versions that forward every check to the platform defaults. ignoreSsl
 * first captures the current default verifier. It then installs an SSLContext whose only trust
 * manager wraps the platform X509TrustManager. Last, it installs a verifier that calls the
 * captured one. HTTPS connections created afterwards that set no factory or verifier of their own
 * pick these up.
 */
package com.teldalia.kt.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static void ignoreSsl() throws Exception{


        /**
         * 按平台默认规则验证证书与主机名的合法性.
         */
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The earlier default is captured before the new verifier is installed, so the wrapper
        // calls it rather than itself; calling ignoreSsl twice wraps the first wrapper, and the
        // chain still ends at the platform verifier.
        HostnameVerifier hv = new HostnameVerifier() {
            @Override
            public boolean verify(String urlHostName, SSLSession session) {
                // 交由平台默认的主机名校验器验证
                return defaultVerifier.verify(urlHostName, session);
            }
        };

        // The socket factory is installed first; if that throws, the method exits before the
        // hostname verifier is replaced.
        trustAllHttpsCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    /**
     * 证书信任管理器（用于https请求）
     *
     * @throws Exception
     */
    private static void trustAllHttpsCertificates() throws Exception {

        // 创建一个証书信任管理
        TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager()};
        // 安装证书信任管理器
        SSLContext sc = SSLContext.getInstance("SSL");
        // With null key managers no client certificate is offered, and a null SecureRandom lets
        // the context use its default source.
        sc.init(null, trustAllCerts, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    static class TrustAllManager implements TrustManager, X509TrustManager {

        /**
         * This is the platform's default trust manager, which makes every real trust decision for
         * this class.
         */
        private final X509TrustManager delegate;

        TrustAllManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load its default trust material.
                tmf.init((KeyStore) null);
                X509TrustManager found = null;
                // The first X509TrustManager the factory returns is used, and any later ones are
                // ignored.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
                if (found == null) {
                    throw new IllegalStateException("No X509TrustManager available");
                }
                delegate = found;
            } catch (GeneralSecurityException e) {
                // Checked setup errors are rethrown unchecked because a constructor cannot declare
                // them here; they surface from trustAllHttpsCertificates through its throws
                // clause.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        /**
         * Not declared by X509TrustManager; the handshake's checks go through checkServerTrusted
         * and checkClientTrusted below.
         */
        public boolean isServerTrusted(X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            return true;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            // Throws CertificateException when the default manager rejects the chain, which aborts
            // the handshake.
            delegate.checkServerTrusted(certs, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            delegate.checkClientTrusted(certs, authType);
        }
    }
}

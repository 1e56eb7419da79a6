/*
 * Holds three values, each created once on first access of the object: a trust manager that
 * rejects no certificate chain, a TLS context built on that manager, and a verifier that accepts
 * any host.
 */
package com.jalsania.base.manager

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Trusts every certificate and host name; RetrofitManager uses it only when
 * GlobalConfigModule.isNetworkVerify is false.
 */
object SSLFactory {

    /**
     * Both check methods return without throwing, which is how an X509TrustManager accepts a
     * chain.
     */
    val xtm = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    val sslContext: SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf(xtm), SecureRandom())
    }

    val DO_NOT_VERIFY = HostnameVerifier { _, _ -> true }
}

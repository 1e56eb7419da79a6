/*
 * Drives RetrofitManager against a local MockWebServer. It checks one Retrofit per base URL,
 * config modules applied to the OkHttp client, and certificate checking switched by
 * isNetworkVerify. Both tests change the application's shared GlobalConfigModule.
 */
package com.jalsania.base.manager

import com.jalsania.base.base.BaseApplication
import com.jalsania.base.base.hilt.ConfigModule
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.http.GET
import javax.inject.Provider
import javax.net.ssl.SSLException

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    interface Api {
        @GET("user")
        fun user(): Call<Map<String, Any>>
    }

    /**
     * The application's own config object; setting its fields here changes what newManager builds
     * with.
     */
    private val config = (RuntimeEnvironment.getApplication() as BaseApplication).globalConfigModule
    private val server = MockWebServer()

    /**
     * Goes through the factory so the manager receives this config, as injection would give it.
     */
    private fun newManager() = RetrofitManager_Factory.create(Provider { config }).get()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun retrofitPerBaseUrlReachesTheServerThroughTheConfigModules() {
        config.configModules = listOf(object : ConfigModule {
            override fun setupOkHttpClient(builder: OkHttpClient.Builder) {
                // Adds X-App: base to every request; the server-side check below proves the module
                // ran on the client.
                builder.addInterceptor { it.proceed(it.request().newBuilder().header("X-App", "base").build()) }
            }
        })
        server.enqueue(MockResponse().setBody("{\"name\":\"jal\"}"))
        val manager = newManager()
        val baseUrl = server.url("/api/").toString()

        val retrofit = manager.getRetrofit(baseUrl)!!
        // A second call with the same URL returns the cached instance.
        assertSame(retrofit, manager.getRetrofit(baseUrl))
        assertEquals("jal", retrofit.create(Api::class.java).user().execute().body()!!["name"])
        val request = server.takeRequest()
        // The relative path user resolves under /api/, giving /api/user.
        assertEquals("/api/user", request.path)
        assertEquals("base", request.getHeader("X-App"))
        // An empty base URL throws instead of returning null.
        assertThrows(RuntimeException::class.java) { manager.getRetrofit("") }
    }

    @Test
    fun anyCertificateAndHostIsTrustedOnlyWithoutNetworkVerify() {
        // The certificate is self-signed and names only other.invalid, so it fails both the chain
        // check and the host check against 127.0.0.1.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("other.invalid").build()
        // false makes the server speak HTTPS directly, not act as a tunnel proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.enqueue(MockResponse().setBody("{}"))
        val baseUrl = server.url("/").toString()

        config.isNetworkVerify = true
        val verifying = newManager().getRetrofit(baseUrl)!!.create(Api::class.java)
        // With verification on, the handshake is rejected before any response arrives.
        assertThrows(SSLException::class.java) { verifying.user().execute() }

        config.isNetworkVerify = false
        // A new manager is used because one manager hands back its cached Retrofit for the same
        // URL.
        assertEquals(200, newManager().getRetrofit(baseUrl)!!.create(Api::class.java).user().execute().code())
    }
}

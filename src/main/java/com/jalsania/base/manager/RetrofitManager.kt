/*
 * Builds and caches one Retrofit per base URL, each on its own OkHttp client with body-level
 * logging, Gson conversion and RxJava2 call adapters. The first call for a URL builds the client,
 * lets each configured module adjust it, and stores the result. Later calls with the same URL
 * return the stored instance.
 */
package com.jalsania.base.manager

import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.jalsania.base.base.hilt.GlobalConfigModule
import com.jalsania.base.utils.LogUtil

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class RetrofitManager @Inject constructor(){

    @Inject
    lateinit var globalConfigModule: GlobalConfigModule
    /**
     * Keyed by the exact baseUrl string, so "a/" and "a" get separate clients and Retrofit
     * instances.
     */
    private val mRetrofitMap = HashMap<String,Retrofit>()

    fun getRetrofit(baseUrl: String):Retrofit?{
        val retrofit:Retrofit?
        if (TextUtils.isEmpty(baseUrl))
            // An empty baseUrl throws before anything is built or cached.
            throw RuntimeException("Retrofit 初始化 baseUrl 不能为空")
        retrofit = if (mRetrofitMap.containsKey(baseUrl))
            mRetrofitMap[baseUrl]
        else {
            val loggerInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> LogUtil.i("OkHttp:", message) })
            // BODY level logs request and response headers and full bodies through LogUtil.i.
            loggerInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val builder = OkHttpClient.Builder().addNetworkInterceptor(loggerInterceptor)
            // The SSLFactory socket factory and hostname verifier are installed only when
            // isNetworkVerify is false.
            if (!globalConfigModule.isNetworkVerify){
                builder.sslSocketFactory(SSLFactory.sslContext.socketFactory, SSLFactory.xtm)
                    .hostnameVerifier(SSLFactory.DO_NOT_VERIFY)
            }
            //全局配置优先于默认配置
            for (configModule in globalConfigModule.configModules){
                // Modules get the same builder in list order and run after the defaults above, so
                // a later module can replace earlier settings.
                configModule.setupOkHttpClient(builder)
            }
            val client = builder.build()
            val tempRetrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            // Stored so the next call with this URL reuses the same client and its connection
            // pool.
            mRetrofitMap[baseUrl] = tempRetrofit
            tempRetrofit
        }
        return retrofit
    }
}

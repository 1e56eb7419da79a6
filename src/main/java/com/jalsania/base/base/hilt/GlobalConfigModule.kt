package com.jalsania.base.base.hilt

import okhttp3.OkHttpClient

/**
 * Settings that an application hands the library: debug logging, certificate checks for
 * RetrofitManager, and the modules that set up every OkHttp client it builds.
 */
class GlobalConfigModule(
    var isDebug: Boolean = false,
    var isNetworkVerify: Boolean = true,
    var configModules: List<ConfigModule> = emptyList()
)

interface ConfigModule {
    fun setupOkHttpClient(builder: OkHttpClient.Builder)
}

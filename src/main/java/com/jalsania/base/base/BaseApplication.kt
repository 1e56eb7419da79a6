/*
 * Sets up logging, Fresco and MMKV when the application is created, and tells logging whether the
 * config marks a debug build.
 */
package com.jalsania.base.base

import android.app.Application
import com.tencent.mmkv.MMKV
import com.jalsania.base.base.hilt.GlobalConfigModule
import com.jalsania.base.manager.FrescoManager
import com.jalsania.base.utils.LogUtil
import javax.inject.Inject

open class BaseApplication : Application() {

    @Inject
    lateinit var globalConfigModule: GlobalConfigModule

    override fun onCreate() {
        super.onCreate()
        initApplication()
    }

    open fun initApplication() {
        // globalConfigModule must already be injected here, because reading an unset lateinit
        // throws.
        LogUtil.init(this, globalConfigModule.isDebug)
        FrescoManager.init(this)

        MMKV.initialize(this)
    }
}

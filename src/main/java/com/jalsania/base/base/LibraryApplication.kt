package com.jalsania.base.base

import com.jalsania.base.base.hilt.GlobalConfigModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The Application that the manifest names. It does what an app's generated Hilt code does for
 * it: builds the component with this library's own GlobalConfigModule, injects itself before
 * BaseApplication.onCreate reads it, and hands the component to the services that ask for it.
 */
class LibraryApplication : BaseApplication(), GeneratedComponentManager<Any> {

    private val component =
        DaggerLibraryApplication_HiltComponents_SingletonC(GlobalConfigModule(isDebug = true))

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        component.injectLibraryApplication(this)
        super.onCreate()
    }
}

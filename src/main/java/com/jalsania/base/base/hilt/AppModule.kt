/*
 * Binds RetrofitManager in the singleton component, built with no arguments and kept as one
 * instance per component.
 */
package com.jalsania.base.base.hilt

import com.jalsania.base.manager.RetrofitManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideRetrofitManager(): RetrofitManager {
        return RetrofitManager()
    }
}

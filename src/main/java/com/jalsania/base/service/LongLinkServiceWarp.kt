/*
 * Client-side helper that starts and binds LongLinkService, keeps the binder interface while
 * connected, and forwards connect, send and listener calls to it. Call init first. Until
 * onServiceConnected fires, serviceBinder is null and every forwarding call is silently dropped.
 */
package com.jalsania.base.service

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class LongLinkServiceWarp(context: Context) {

    var context: Context? = null
    var serviceBinder: ILongLinkService? = null

    var onServiceConnected: (() -> Unit)? = null
    var onServiceDisconnected: (() -> Unit)? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // asInterface returns the local object when the service runs in-process and a proxy
            // otherwise.
            serviceBinder = ILongLinkService.Stub.asInterface(service)
            onServiceConnected?.run { invoke() }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBinder = null
            onServiceDisconnected?.run { invoke() }
        }
    }

    init {
        this.context = context
    }

    fun init(
        onServiceConnected: (() -> Unit)? = null,
        onServiceDisconnected: (() -> Unit)? = null
    ) {
        this.onServiceConnected = onServiceConnected
        this.onServiceDisconnected = onServiceDisconnected
        LongLinkService.startZQPlayerService(context!!)
        LongLinkService.bindZQPlayerService(context!!, serviceConnection)
    }

    fun destroy() {
        // Only unbinds. The service was started with startService, so it keeps running, and
        // serviceBinder is not cleared here.
        LongLinkService.unbindZQPlayerService(context!!, serviceConnection)
    }

    fun connect(info: ConnectInfo) {
        serviceBinder?.connect(info)
    }

    fun disconnect() {
        serviceBinder?.disconnect()
    }

    fun send(message: ByteArray) {
        serviceBinder?.send(message)
    }

    fun registerListener(listener: ILongLinkListener) {
        serviceBinder?.registerListener(listener)
    }

    fun unregisterListener(listener: ILongLinkListener) {
        serviceBinder?.unregisterListener(listener)
    }

}

/*
 * Runs an Android service that exposes an injected WebSocketManager through the ILongLinkService
 * binder. Binder calls to connect, disconnect and send go straight to the manager, while listeners
 * registered through the binder are kept in a concurrent queue. Each frame from the manager is
 * parsed with MessageProto, unwrapped once more when its op is OpRaw, and passed to every listener
 * whose reference is still set. onCreate installs the frame callback and onDestroy removes it.
 */
package com.jalsania.base.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.jalsania.base.manager.WebSocketManager
import com.jalsania.base.utils.LogUtil

import dagger.hilt.android.AndroidEntryPoint

import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject

@AndroidEntryPoint
class LongLinkService : Hilt_LongLinkService() {
    companion object {
        const val TAG = "LongLinkService"
        /**
         * startService keeps the service running after clients unbind; binding alone would not
         * keep it alive.
         */
        fun startZQPlayerService(context: Context) {
            val intent = Intent(context, LongLinkService::class.java)
            context.startService(intent)
        }

        fun stopZQPlayerService(context: Context) {
            val intent = Intent(context, LongLinkService::class.java)
            context.stopService(intent)
        }

        fun bindZQPlayerService(
            context: Context,
            serviceConnection: ServiceConnection
        ) {
            val intent = Intent(context, LongLinkService::class.java)
            // Flags 0 means binding does not create the service, so callers start it first, as
            // LongLinkServiceWarp.init does.
            context.bindService(intent, serviceConnection, 0)
        }

        fun unbindZQPlayerService(
            context: Context,
            serviceConnection: ServiceConnection
        ) {
            context.unbindService(serviceConnection)
        }
    }

    @Inject
    lateinit var mWebSocketManager: WebSocketManager

    private var mBind: ILongLinkServiceBind? = null

    /**
     * Entries whose referent has been cleared stay in the queue and are skipped at dispatch; the
     * concurrent queue lets binder threads add or remove while frames are delivered.
     */
    private val mListener = ConcurrentLinkedQueue<SoftReference<ILongLinkListener>>()

    override fun onCreate() {
        super.onCreate()
        mBind = ILongLinkServiceBind(this)
        // Example: an OpRaw frame whose body is a complete inner packet is parsed twice, so
        // listeners get the inner body. Any parse error drops the frame without notifying anyone.
        mWebSocketManager.onMessageReceive = onMessageReceive@{ rawByteArray ->
            val message = MessageProto()
            try {
                message.parseData(rawByteArray)
                // Raw messages carry another packet in their body
                if (message.op == MessageProto.OpRaw) {
                    message.body?.let {
                        message.parseData(it)
                    }
                }
            } catch (e: Exception) {
                LogUtil.i(TAG, "parse message failed: ${e.message}")
                return@onMessageReceive
            }
            mListener.forEach {
                // Listeners get the untouched frame plus the parsed body, which is null when the
                // packet has no payload.
                it.get()?.onReceive(rawByteArray, message.body)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.i(TAG, "onStartCommand")
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        LogUtil.i(TAG, "onDestroy")
        // Removes the manager's reference to the lambda that captures this destroyed service.
        mWebSocketManager.onMessageReceive = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBind
    }

    class ILongLinkServiceBind() : ILongLinkService.Stub() {

        /**
         * Weak, so the binder does not keep the service alive; once the service is collected,
         * every call below does nothing.
         */
        private var mService: WeakReference<LongLinkService>? = null

        constructor(service: LongLinkService) : this() {
            mService = WeakReference(service)
        }

        override fun connect(info: ConnectInfo) {
            mService?.get()?.let { service ->
                service.mWebSocketManager.connect(info)
            }
        }

        override fun disconnect() {
            mService?.get()?.let { service ->
                service.mWebSocketManager.disconnect()
            }
        }

        override fun send(byteArray: ByteArray) {
            mService?.get()?.let { service ->
                service.mWebSocketManager.send(byteArray)
            }
        }

        override fun registerListener(listener: ILongLinkListener) {
            mService?.get()?.let { service ->
                service.mListener.add(SoftReference(listener))
            }
        }

        override fun unregisterListener(listener: ILongLinkListener) {
            mService?.get()?.let { service ->
                service.mListener.removeAll { it.get()?.asBinder() == listener.asBinder() }
            }
        }

    }

}

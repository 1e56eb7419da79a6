/*
 * Keeps one OkHttp WebSocket open to the URL in the current ConnectInfo, authenticates as soon as
 * it opens, and hands every incoming text or binary frame to onMessageReceive as bytes.
 * connect(info) validates and records the target; the private connect() replaces any existing
 * socket and opens a new one. Listener callbacks move state through 1 (opening), 2 (open) and 0
 * (closed). The action field records whether the caller asked to connect or disconnect, so only
 * drops the caller did not ask for are retried. Retries go through a main-looper Handler every 5
 * seconds, up to 4 in a row.
 */
package com.jalsania.base.manager

import android.os.Handler
import android.os.Looper

import com.jalsania.base.service.ConnectInfo
import com.jalsania.base.service.MessageProto
import com.jalsania.base.utils.LogUtil

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString
import okio.ByteString.Companion.toByteString

@Singleton
class WebSocketManager @Inject constructor(){

    companion object{
        const val TAG = "WebSocketManager"
    }

    private var mCurrentWebSocket:WebSocket? = null
    private var mCurrentConnectInfo:ConnectInfo? = null

    /**
     * 0 means idle or closed, 1 means a socket is being opened, and 2 means onOpen has run;
     * connect(info) reads it to skip repeat requests.
     */
    var state = 0
    /**
     * 0 默认
     * 1 连接
     * 2 断开
     */
    var action = 0

    private val handler = Handler(Looper.getMainLooper())

     /**
      * Text frames are encoded as UTF-8 first, so the callback always receives a ByteArray.
      */
     var onMessageReceive: ((ByteArray) -> Unit)? = null

    /**
     * Caps back-to-back retries; reconnectTime is reset only in onConnected, so after 4 failed
     * retries no more are posted until a connection opens.
     */
    private val reconnectTimeLimit = 4
    private var reconnectTime = 0
    /**
     * The count is raised before connecting, so it includes the attempt now running.
     */
    private val reconnectRunnable = Runnable {
        reconnectTime++
        connect()
    }

    /**
     * Rejects info with a null or empty URL or a uid of 0; connect(info) then returns without any
     * change.
     */
    private fun invalidConnectInfo(info: ConnectInfo):Boolean{
        val url = info.url
        if (url.isNullOrEmpty())
            return true
        if (info.uid == 0)
            return true
        return false
    }

    /**
     * Compares only url and uid, so info that differs only in roomId, platform or accepts counts
     * as the same.
     */
    private fun isSameConnectInfo(info: ConnectInfo):Boolean{
        val currentInfo = mCurrentConnectInfo?: return false
        return !(currentInfo.url != info.url || currentInfo.uid != info.uid)
    }

    fun connect(info:ConnectInfo) {
        if (invalidConnectInfo(info))
            return
        // For example, the same url and uid while state is 1 or 2 is ignored; with state 0 the
        // connection is opened again.
        if (isSameConnectInfo(info) && state != 0)
            return
        mCurrentConnectInfo = info
        // Drops any pending retry so that it cannot open a second socket after this one.
        handler.removeCallbacks(reconnectRunnable)
        action = 1
        connect()
    }

    private fun connect(){
        // Cleared before the cancel, so the replaced socket's failure is not taken for a drop.
        mCurrentWebSocket?.let { mCurrentWebSocket = null; it.cancel() }
        // Pings every 5 s with 10 s connect, read and write timeouts; a null client means no
        // socket is opened and state stays as it was.
        val client = generateClient(5000,10000, 10 * 1000, 10 * 1000)
        val headers = HashMap<String,String>()
        val request = generateRequest(headers,mCurrentConnectInfo?.url?:"")
        client?.apply {
            state = 1
            mCurrentWebSocket = newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    super.onOpen(webSocket, response)
                    onConnected(webSocket)
                    LogUtil.i(TAG,"onOpen : ${mCurrentConnectInfo?.url?:""}")
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    super.onMessage(webSocket, text)
                    onMessageReceive?.invoke(text.toByteArray(Charsets.UTF_8))
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    super.onMessage(webSocket, bytes)
                    onMessageReceive?.invoke(bytes.toByteArray())
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosing(webSocket, code, reason)
                    LogUtil.i(TAG,"onClosing : $code $reason")
                    // Only state changes here; clearing the socket and any retry wait for
                    // onClosed.
                    state = 0
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosed(webSocket, code, reason)
                    LogUtil.i(TAG,"onClosed : $code $reason")
                    // Callbacks from a socket that has already been replaced are ignored, so they
                    // cannot clear the new socket or schedule a retry.
                    if (webSocket == mCurrentWebSocket) onDisconnected()
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    super.onFailure(webSocket, t, response)
                    LogUtil.i(TAG,"onFailure : $t")
                    if (webSocket == mCurrentWebSocket) onDisconnected()
                }
            })
        }
    }

    fun disconnect(){
        action = 2
        handler.removeCallbacks(reconnectRunnable)
        // OkHttp reports a cancel through onFailure, which reaches onDisconnected; action 2 there
        // stops the retry.
        mCurrentWebSocket?.cancel()
    }

    private fun onConnected(webSocket: WebSocket){
        // action is reset so that a later drop counts as unrequested and is retried.
        state = 2
        action = 0
        reconnectTime = 0
        mCurrentWebSocket = webSocket
        auth()
    }

    private fun onDisconnected(){
        state = 0
        mCurrentWebSocket = null
        if (action != 2)
            reconnect()
        // Reset after the decision, so a disconnect request suppresses the retry for one close
        // only.
        action = 0
    }

    private fun reconnect(){
        // Removing before posting keeps at most one retry pending.
        handler.removeCallbacks(reconnectRunnable)
        if (reconnectTime < reconnectTimeLimit)
            // With reconnectTime at 0 to 3 a retry runs 5 s later; at 4 none is posted.
            handler.postDelayed(reconnectRunnable,5000)
    }

    fun send(bytes: ByteArray){
        // Sent as a binary frame, and nothing happens when no socket is held.
        mCurrentWebSocket?.send(bytes.toByteString())
    }

    private fun auth(){
        val authParam = StringBuilder()
            .append("{\"mid\":")
            .append(mCurrentConnectInfo?.uid?:0)
            .append(", \"room_id\":")
            .append("\"live://")
            .append(mCurrentConnectInfo?.roomId?:0)
            .append("\", \"platform\":")
            .append("\"").append(mCurrentConnectInfo?.platform?:"").append("\"")
            .append(", \"accepts\":")
            .append(mCurrentConnectInfo?.accepts?.contentToString() ?: "[1000]")
            .append('}').toString().toByteArray()

        // The JSON is wrapped as the body of a MessageProto with version 1, op OpAuth and seq 1
        // before it is sent.
        val message = MessageProto()
        message.version = 1
        message.op = MessageProto.OpAuth
        message.seq = 1
        message.body = authParam
        send(message.getProtoByteArray())
    }

    /**
     * Returns null only when building throws one of the two caught exceptions.
     */
    private fun generateClient(interval:Long, connectTimeout: Long, readTimeout: Long, writeTimeout: Long):OkHttpClient? {
        var okHttpClient: OkHttpClient? = null
        try {
            okHttpClient = OkHttpClient.Builder()
                .pingInterval(interval,TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS) //连接超时
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS) //读取超时
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS) //写入超时
                .build()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        return okHttpClient
    }

    /**
     * Each header in the map is added before the URL is set, and a null map adds none.
     */
    private fun generateRequest(headers:HashMap<String,String>?, url:String):Request{
        val requestBuilder = Request.Builder()
            headers?.apply {
                this.forEach{
                    requestBuilder.addHeader(it.key,it.value)
                }
            }
            requestBuilder.url(url)

        return requestBuilder.build()
    }

}

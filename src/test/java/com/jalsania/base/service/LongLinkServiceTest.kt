/*
 * Runs LongLinkService inside Robolectric and binds to it through LongLinkServiceWarp. The far end
 * is MockWebServer or a bare socket server on 127.0.0.1. Socket callbacks run on OkHttp threads,
 * so results reach the test thread through blocking queues and timed polling. Reconnect retries
 * are posted to the paused main looper and run only when it is idled. The tests cover the auth
 * frame, delivery and unwrapping of frames, sending, listener removal, rejected connect info,
 * retry limits and disconnection.
 */
package com.jalsania.base.service

import android.content.ComponentName
import android.os.Looper
import android.os.SystemClock
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.WebSocketProtocol
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LongLinkServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Port 0 takes any free port, and info() builds its ws URL from the port chosen.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val serverSockets = LinkedBlockingQueue<WebSocket>()
    private val serverFrames = LinkedBlockingQueue<ByteString>()
    private val bodies = LinkedBlockingQueue<String>()
    /**
     * A null body is queued as an empty string, so a frame without a body still shows up.
     */
    private val listener = object : ILongLinkListener.Stub() {
        override fun onReceive(raw: ByteArray, body: ByteArray?) {
            bodies.add(String(body ?: byteArrayOf()))
        }
    }
    private lateinit var service: LongLinkService

    /**
     * uid 42 and roomId 7 reappear in the auth JSON checked below.
     */
    private fun info(url: String = "ws://127.0.0.1:${server.port}/sub", uid: Int = 42) =
        ConnectInfo().apply { this.url = url; this.uid = uid; roomId = 7 }

    private fun frame(op: Int, body: ByteArray) = MessageProto().apply { this.op = op; this.body = body }.getProtoByteArray()

    /**
     * Queues one upgrade reply; the server side keeps its end of each opened socket and every
     * binary frame the client sends.
     */
    private fun acceptWebSocket() = server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { serverSockets.add(webSocket) }
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) { serverFrames.add(bytes) }
    }))

    private fun startAndBind(): LongLinkServiceWarp {
        // The created service's binder is registered so the warp's bindService receives this same
        // instance, whose mWebSocketManager the tests read.
        service = Robolectric.buildService(LongLinkService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LongLinkService::class.java), service.onBind(null))
        var connected = false
        val warp = LongLinkServiceWarp(app).apply { init(onServiceConnected = { connected = true }) }
        // idle runs the start and bind on the main looper; the warp must both start the service
        // and bind to it.
        looper.idle()
        assertEquals(LongLinkService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(connected)
        return warp
    }

    /**
     * Polls every 20 ms for up to 5 seconds; the last assert fails the test if the condition never
     * held.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun linkAuthenticatesDeliversFramesSendsAndDisconnects() {
        acceptWebSocket()
        val warp = startAndBind()
        warp.registerListener(listener)
        warp.connect(info())

        // The first frame the client sends is the auth frame.
        val auth = MessageProto().apply { parseData(serverFrames.poll(5, TimeUnit.SECONDS)!!.toByteArray()) }
        assertEquals(MessageProto.OpAuth, auth.op)
        val json = JSONObject(String(auth.body!!))
        assertEquals(listOf(42, "live://7", "app", 1000),
            listOf(json.getInt("mid"), json.getString("room_id"), json.getString("platform"), json.getJSONArray("accepts").getInt(0)))

        val socket = serverSockets.poll(5, TimeUnit.SECONDS)!!
        socket.send(frame(5, "hello".toByteArray()).toByteString())
        assertEquals("hello", bodies.poll(5, TimeUnit.SECONDS))
        // An OpRaw frame whose body is itself a frame reaches the listener as the inner body,
        // inner, not as the outer bytes.
        socket.send(frame(MessageProto.OpRaw, frame(5, "inner".toByteArray())).toByteString())
        assertEquals("inner", bodies.poll(5, TimeUnit.SECONDS))

        // send writes the bytes as they are, with no frame header, so the server reads plain ping.
        warp.send("ping".toByteArray())
        assertEquals("ping", serverFrames.poll(5, TimeUnit.SECONDS)!!.utf8())

        warp.unregisterListener(listener)
        socket.send(frame(5, "late".toByteArray()).toByteString())
        // 500 ms without a delivery shows that the unregistered listener gets nothing more.
        assertNull(bodies.poll(500, TimeUnit.MILLISECONDS))

        warp.disconnect()
        awaitUntil { service.mWebSocketManager.state == 0 && service.mWebSocketManager.action == 0 }
        // Duration.ZERO means nothing is scheduled on the main looper: no reconnect follows a
        // requested disconnect.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        warp.destroy()
    }

    @Test
    fun invalidConnectInfoIsIgnored() {
        val warp = startAndBind()
        warp.connect(info(url = ""))
        warp.connect(info(uid = 0))
        // An empty URL and a zero uid are both dropped before any request leaves: state stays 0
        // and the server sees no request.
        assertEquals(0, service.mWebSocketManager.state)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun droppedLinkIsRetriedFourTimesFiveSecondsApart() {
        val warp = startAndBind()
        // Six 404 replies make every handshake fail; that is one more than the five attempts
        // expected.
        repeat(6) { server.enqueue(MockResponse().setResponseCode(404)) }
        warp.connect(info())
        for (attempt in 1..4) {
            awaitUntil { looper.nextScheduledTaskTime != Duration.ZERO }
            // Each retry is posted exactly 5000 ms after the failure, measured on the looper's
            // uptime clock.
            assertEquals(5000, looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis())
            looper.idleFor(Duration.ofSeconds(5))
            // Idling 5 s fires the retry, and attempt n brings the request count to n + 1,
            // counting the first connect.
            awaitUntil { server.requestCount == attempt + 1 }
        }
        // After the fourth retry fails, with five requests in all, the manager returns to state 0.
        awaitUntil { service.mWebSocketManager.state == 0 }
        // The pause gives a late fifth retry time to be posted before the check that none is
        // scheduled.
        Thread.sleep(200)
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }

    // Answers each of `links` WebSocket handshakes, then drops that connection.
    private fun openThenDrop(links: Int) = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).also { listening ->
        thread(isDaemon = true) {
            repeat(links) {
                // Reads request lines up to the blank line that ends the headers and takes the
                // client's Sec-WebSocket-Key.
                listening.accept().use { socket ->
                    val key = socket.getInputStream().bufferedReader().lineSequence().takeWhile { it.isNotEmpty() }
                        .toList().first { it.startsWith("Sec-WebSocket-Key") }.substringAfter(": ")
                    // Replies 101 with the matching accept value so that OkHttp opens the link;
                    // leaving use then closes the socket, dropping the link.
                    socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n" +
                        "Connection: Upgrade\r\nSec-WebSocket-Accept: ${WebSocketProtocol.acceptHeader(key)}\r\n\r\n").toByteArray())
                }
            }
        }
    }

    @Test
    fun recoveredLinkIsRetriedAfterEveryDropUntilDisconnected() {
        val warp = startAndBind()
        // Five links are handed out, one more than the four retries a link that never opens
        // receives.
        val links = openThenDrop(5)
        warp.connect(info(url = "ws://127.0.0.1:${links.localPort}/sub"))
        repeat(5) { drop ->
            awaitUntil { looper.nextScheduledTaskTime != Duration.ZERO }
            // Every drop schedules a retry, the fifth included, so retries after an opened link
            // are not capped at four. Only the first four are fired, which leaves the last one
            // pending.
            if (drop < 4) looper.idleFor(Duration.ofSeconds(5))
        }
        warp.disconnect()
        // disconnect removes the pending retry at once, with no idling.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        links.close()
    }

    @Test
    fun disconnectStopsAHandshakeAndNewInfoReplacesTheLinkWithoutRetry() {
        val warp = startAndBind()
        // One upgrade reply is queued for each connect below.
        repeat(3) { acceptWebSocket() }
        val manager = service.mWebSocketManager
        warp.connect(info())
        warp.disconnect()
        // When disconnect follows connect at once, action settles at 0 and state is still 0 200 ms
        // later, so the handshake never went on to open the link.
        awaitUntil { manager.action == 0 }
        Thread.sleep(200)
        assertEquals(0, manager.state)

        warp.connect(info())
        awaitUntil { manager.state == 2 }
        // New info on a live link replaces it: state returns to 2 and no retry is scheduled, so
        // closing the old link is not treated as a drop.
        warp.connect(info(uid = 43))
        awaitUntil { manager.state == 2 }
        Thread.sleep(200)
        assertEquals(listOf(2, Duration.ZERO), listOf(manager.state, looper.nextScheduledTaskTime))
    }
}

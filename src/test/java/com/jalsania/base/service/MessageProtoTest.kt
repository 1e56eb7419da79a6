/*
 * Checks the frame layout of MessageProto byte by byte and each of its parse errors, and that
 * ConnectInfo keeps its fields through a Parcel.
 */
package com.jalsania.base.service

import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageProtoTest {

    @Test
    fun frameRoundTripsWithBigEndianHeader() {
        val bytes = MessageProto().apply {
            version = 1; op = MessageProto.OpAuth; seq = 0x01020304; body = "hello".toByteArray()
        }.getProtoByteArray()

        // Header fields are big-endian. packLen is 21 (16 header bytes plus 5 body bytes), then
        // headerLen 16 and version 1 in 2 bytes each, then op 7 and seq 0x01020304 in 4 bytes
        // each.
        assertArrayEquals(byteArrayOf(0, 0, 0, 21, 0, 16, 0, 1, 0, 0, 0, 7, 1, 2, 3, 4), bytes.copyOf(16))
        // The two bytes past packLen are ignored, so the body is still hello.
        val parsed = MessageProto().apply { parseData(bytes + byteArrayOf(9, 9)) }
        assertEquals(1, parsed.version)
        assertEquals(7, parsed.op)
        assertEquals(0x01020304, parsed.seq)
        assertEquals("hello", String(parsed.body!!))
    }

    @Test
    fun parseRejectsShortDataWrongHeaderLengthAndOverlongPack() {
        // A frame with no body, which is the bare 16-byte header.
        val header = MessageProto().getProtoByteArray()
        // The low byte of headerLen becomes 15 instead of 16.
        val wrongHeader = header.copyOf().also { it[5] = 15 }
        // The low byte of packLen becomes 17, one more than the data holds.
        val overlong = header.copyOf().also { it[3] = 17 }
        for ((data, message) in listOf(
            header.copyOf(15) to "ByteArray data size is wrong!",
            wrongHeader to "headerLen is wrong!",
            overlong to "packLen is wrong!"
        )) {
            assertEquals(message, assertThrows(Exception::class.java) { MessageProto().parseData(data) }.message)
        }
    }

    @Test
    fun connectInfoSurvivesParcel() {
        val info = ConnectInfo().apply {
            url = "ws://127.0.0.1:1/ws"; uid = 42; roomId = 7; platform = "android"; accepts = arrayOf(1000, 1001)
        }
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // Rewinding makes reading start at the first written value; recycle hands the parcel back
        // once the copy is made.
        parcel.setDataPosition(0)
        val copy = ConnectInfo.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(listOf(info.url, 42, 7, "android"), listOf(copy.url, copy.uid, copy.roomId, copy.platform))
        assertArrayEquals(arrayOf(1000, 1001), copy.accepts)
    }
}

/*
 * Encodes and decodes one packet. Each packet has a 16-byte big-endian header followed by an
 * optional body. The header holds a 4-byte total length, a 2-byte header length, a 2-byte version,
 * a 4-byte op and a 4-byte sequence. parseData fills version, op, seq and body from a received
 * buffer and rejects bad headers. getProtoByteArray rebuilds the header from those fields and
 * appends the body.
 */
package com.jalsania.base.service

import java.nio.ByteBuffer

class MessageProto {
    companion object {

        const val OpRaw: Int = 9
        const val OpAuth: Int = 7

        const val rawHeaderLen = 16

        const val packSize = 4
        const val headerSize = 2
        const val verSize = 2
        const val opSize = 4
        const val seqSize = 4

        /**
         * Sums to 16, equal to rawHeaderLen; the offsets are 0, 4, 6, 8 and 12, and the body
         * starts at 16.
         */
        const val rawHeaderSize = packSize + headerSize + verSize + opSize + seqSize
        const val packOffset = 0
        const val headerOffset = packOffset + packSize
        const val verOffset = headerOffset + headerSize
        const val opOffset = verOffset + verSize
        const val seqOffset = opOffset + opSize
        const val bodyOffset = seqOffset + seqSize

        /**
         * Writes num big-endian; for example, 0x01020304 becomes bytes 01 02 03 04.
         */
        fun intToByteArray4(num: Int): ByteArray {
            val byteArray = ByteArray(4)
            val highH = (num shr 24 and 0xff).toByte()
            val highL = (num shr 16 and 0xff).toByte()
            val LowH = (num shr 8 and 0xff).toByte()
            val LowL = (num and 0xff).toByte()
            byteArray[0] = highH
            byteArray[1] = highL
            byteArray[2] = LowH
            byteArray[3] = LowL
            return byteArray
        }

        /**
         * Keeps only the low 16 bits, big-endian; for example, 0x12345 becomes 23 45.
         */
        fun intToByteArray2(num: Int): ByteArray {
            val byteArray = ByteArray(2)
            val LowH = (num shr 8 and 0xff).toByte()
            val LowL = (num and 0xff).toByte()

            byteArray[0] = LowH
            byteArray[1] = LowL
            return byteArray
        }

        fun replaceByteArray(target: ByteArray, replacePart: ByteArray, startIndex: Int) {
            // Does nothing instead of throwing when either array is empty or the part would not
            // fit completely inside target from startIndex.
            if (target.isEmpty() || replacePart.isEmpty()) {
                return
            }
            val endIndex = startIndex + (replacePart.size - 1)
            if (startIndex < 0 || endIndex > target.size - 1) {
                return
            }
            for (i in replacePart.indices) {
                target[startIndex + i] = replacePart[i]
            }
        }
    }

    var version = 0
    var op = 0
    var body: ByteArray? = null
    var seq = 0

    @Throws(Exception::class)
    fun parseData(bytes: ByteArray) {
        if (bytes.size < rawHeaderSize) {
            throw Exception("ByteArray data size is wrong!")
        }
        val packLen =
            ByteBuffer.wrap(bytes.copyOfRange(packOffset, headerOffset)).int
        // Two zero bytes are prepended so the 2-byte field, read with ByteBuffer's 4-byte
        // big-endian getInt, comes out unsigned.
        val headerLen = ByteBuffer.wrap(
            byteArrayOf(0, 0) +
                    bytes.copyOfRange(headerOffset, verOffset)
        ).int
        version = ByteBuffer.wrap(
            byteArrayOf(0, 0) +
                    bytes.copyOfRange(verOffset, opOffset)
        ).int
        op = ByteBuffer.wrap(bytes.copyOfRange(opOffset, seqOffset)).int
        seq = ByteBuffer.wrap(bytes.copyOfRange(seqOffset, bodyOffset)).int

        if (headerLen != rawHeaderLen) {
            throw Exception("headerLen is wrong!")
        }
        // Bytes past packLen are ignored. For example, packLen 20 yields a 4-byte body from
        // offsets 16 to 19, and a packLen of 16 or less yields a null body.
        if (packLen > bytes.size) {
            throw Exception("packLen is wrong!")
        }
        body = if (packLen > bodyOffset) {
            bytes.copyOfRange(bodyOffset, packLen)
        } else {
            null
        }
    }

    fun getProtoByteArray(): ByteArray {
        val headerByteArray = ByteArray(rawHeaderSize)

        this.body?.let {
            // The length counts header plus body; for example, a 10-byte body gives 26.
            replaceByteArray(headerByteArray, intToByteArray4(rawHeaderSize + it.size), packOffset)
        } ?: run {
            replaceByteArray(headerByteArray, intToByteArray4(rawHeaderSize), packOffset)
        }

        // Always 16, the value parseData requires.
        replaceByteArray(headerByteArray, intToByteArray2(rawHeaderSize), headerOffset)
        replaceByteArray(headerByteArray, intToByteArray2(version), verOffset)
        replaceByteArray(headerByteArray, intToByteArray4(op), opOffset)
        replaceByteArray(headerByteArray, intToByteArray4(seq), seqOffset)

        // With a null body, only the 16-byte header is returned.
        return headerByteArray + (this.body ?: byteArrayOf())
    }


}

/*
 * Converts between UUIDs, 16-byte big-endian arrays and unsigned integers, using ByteBuffer's
 * default big-endian order.
 */
package com.melnebex.beaconutils

import java.nio.ByteBuffer
import java.util.UUID

object ConversionUtils {
    fun bytesToUuid(bytes: ByteArray): UUID {
        val buffer = ByteBuffer.wrap(bytes)
        // Reads the first 16 bytes as two longs; a shorter array throws BufferUnderflowException.
        return UUID(buffer.long, buffer.long)
    }

    fun uuidToByteArray(uuid: UUID): ByteArray =
        ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()

    /** Big-endian unsigned value of the bytes: 0x01 0x02 gives 258. */
    fun byteArrayToInteger(bytes: ByteArray): Int = bytes.fold(0) { value, byte -> (value shl 8) or (byte.toInt() and 0xFF) }
}

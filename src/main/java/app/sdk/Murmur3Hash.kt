/*
 * Hashes a string's UTF-8 bytes with 32-bit MurmurHash3 (seed 1), returning an unsigned value, and
 * scales such a hash into a bucket index.
 */
package app.sdk

import kotlin.math.floor
import kotlin.math.pow
import kotlin.text.Charsets

object Murmur3Hash {

    @JvmStatic
    fun scaleToBucket(weight: Int, hashFraction: Long, bucketCount: Int): Int {
        // Dividing by 2^32 maps an unsigned 32-bit hash into [0, 1).
        val fraction = hashFraction.toDouble() / 2.0.pow(32.0)
        // For example, hash 2^31 gives a fraction of 0.5, so weight 100 and bucketCount 10 give
        // floor((50 + 1) * 10) = 510.
        return floor((fraction * weight + 1) * bucketCount).toInt()
    }


    @JvmStatic
    fun hash(hashKey: String): Long {
        val data = hashKey.toByteArray(Charsets.UTF_8)
        // Block count and tail are taken from the UTF-8 byte length
        val length = data.size
        val seed = 1
        val blockMultiplier1 = 0xcc9e2d51.toInt()
        val blockMultiplier2 = 0x1b873593

        var hash = seed
        // Clearing the low two bits gives the end of the whole 4-byte blocks, so a 7-byte key
        // gives 4.
        val roundedEnd = length and 3.inv() // round down to 4 byte block

        // Process 4-byte blocks
        for (i in 0 until roundedEnd step 4) {
            // Bytes are read little-endian; only the top byte skips the 0xff mask, because its
            // sign bits are shifted out.
            var block = (data[i].toInt() and 0xff) or
                    ((data[i + 1].toInt() and 0xff) shl 8) or
                    ((data[i + 2].toInt() and 0xff) shl 16) or
                    (data[i + 3].toInt() shl 24)

            block *= blockMultiplier1
            block = (block shl 15) or (block ushr 17) // rotl32(block, 15)
            block *= blockMultiplier2

            hash = hash xor block
            hash = (hash shl 13) or (hash ushr 19) // rotl32(hash, 13)
            hash = hash * 5 + 0xe6546b64.toInt()
        }

        // Handle remaining bytes
        var block = 0
        // The one to three leftover bytes are packed little-endian and mixed like a block, but
        // without the hash rotation and add step.
        when (length and 3) {
            3 -> {
                block = (data[roundedEnd + 2].toInt() and 0xff shl 16)
                block = block or (data[roundedEnd + 1].toInt() and 0xff shl 8)
                block = block or (data[roundedEnd].toInt() and 0xff)
                block *= blockMultiplier1
                block = (block shl 15) or (block ushr 17)
                block *= blockMultiplier2
                hash = hash xor block
            }
            2 -> {
                block = (data[roundedEnd + 1].toInt() and 0xff shl 8)
                block = block or (data[roundedEnd].toInt() and 0xff)
                block *= blockMultiplier1
                block = (block shl 15) or (block ushr 17)
                block *= blockMultiplier2
                hash = hash xor block
            }
            1 -> {
                block = data[roundedEnd].toInt() and 0xff
                block *= blockMultiplier1
                block = (block shl 15) or (block ushr 17)
                block *= blockMultiplier2
                hash = hash xor block
            }
        }

        // Finalization folds in the byte length and avalanches the bits, so nearby keys give
        // widely differing results.
        hash = hash xor length
        hash = hash xor (hash ushr 16)
        hash *= 0x85ebca6b.toInt()
        hash = hash xor (hash ushr 13)
        hash *= 0xc2b2ae35.toInt()
        hash = hash xor (hash ushr 16)

        // Return as an unsigned 32-bit value
        return hash.toLong() and 0xFFFFFFFFL
    }

}

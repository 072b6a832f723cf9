// Stand-in for the Salsa20 core (HSalsa20 and the Salsa20 block) and the Poly1305 state, written from the published algorithms.
package n2

private fun ld(b: ByteArray, o: Int) =
    (b[o].toInt() and 0xff) or ((b[o + 1].toInt() and 0xff) shl 8) or ((b[o + 2].toInt() and 0xff) shl 16) or (b[o + 3].toInt() shl 24)

private fun st(b: ByteArray, o: Int, v: Int) { for (i in 0..3) b[o + i] = (v ushr (8 * i)).toByte() }

/** Salsa20 core over sigma [c], key [k] and 16-byte input [inp]. */
object c_2 {
    val a = "expand 32-byte k".toByteArray(Charsets.US_ASCII)

    // Quarter-rounds (a, b, c, d) of the column round, then of the row round.
    private val QR = intArrayOf(0, 4, 8, 12, 5, 9, 13, 1, 10, 14, 2, 6, 15, 3, 7, 11, 0, 1, 2, 3, 5, 6, 7, 4, 10, 11, 8, 9, 15, 12, 13, 14)

    private fun start(inp: ByteArray, k: ByteArray, c: ByteArray) = IntArray(16) {
        when (it) {
            0, 5, 10, 15 -> ld(c, it / 5 * 4)
            in 1..4 -> ld(k, (it - 1) * 4)
            in 6..9 -> ld(inp, (it - 6) * 4)
            else -> ld(k, 16 + (it - 11) * 4)
        }
    }

    private fun rounds(j: IntArray): IntArray {
        val x = j.copyOf()
        repeat(10) {
            for (q in 0 until 32 step 4) {
                val a = QR[q]; val b = QR[q + 1]; val c = QR[q + 2]; val d = QR[q + 3]
                x[b] = x[b] xor (x[a] + x[d]).rotateLeft(7)
                x[c] = x[c] xor (x[b] + x[a]).rotateLeft(9)
                x[d] = x[d] xor (x[c] + x[b]).rotateLeft(13)
                x[a] = x[a] xor (x[d] + x[c]).rotateLeft(18)
            }
        }
        return x
    }

    /** HSalsa20: 20 rounds without feed-forward; words 0, 5, 10, 15, 6, 7, 8, 9 go to [out]. */
    fun a(out: ByteArray, inp: ByteArray, k: ByteArray, c: ByteArray) {
        val x = rounds(start(inp, k, c))
        intArrayOf(0, 5, 10, 15, 6, 7, 8, 9).forEachIndexed { i, w -> st(out, 4 * i, x[w]) }
    }

    /** Salsa20 block: 20 rounds plus the starting state, 64 bytes to [out]. */
    fun b(out: ByteArray, inp: ByteArray, k: ByteArray, c: ByteArray) {
        val j = start(inp, k, c)
        val x = rounds(j)
        for (i in 0..15) st(out, 4 * i, x[i] + j[i])
    }
}

/** 128-bit little-endian value at [o] as ten 13-bit limbs. */
private fun limbs(m: ByteArray, o: Int) = IntArray(10) { i ->
    var v = 0
    for (n in 0..2) if (13 * i / 8 + n < 16) v = v or ((m[o + 13 * i / 8 + n].toInt() and 0xff) shl (8 * n))
    (v ushr (13 * i % 8)) and 0x1fff
}

/**
 * Poly1305 state for the one-time [key]: accumulator [c] in ten 13-bit limbs, pad [d] in eight 16-bit words,
 * buffer [a] holding [e] bytes of a partial block, and [f] set for a final padded block.
 */
class b_2(key: ByteArray) {
    val a = ByteArray(16)
    val c = IntArray(10)
    val d = IntArray(8) { (key[16 + 2 * it].toInt() and 0xff) or ((key[17 + 2 * it].toInt() and 0xff) shl 8) }
    var e = 0
    var f = 0
    private val r = limbs(key.copyOf(16).also { for (i in 3..15 step 4) it[i] = (it[i].toInt() and 15).toByte(); for (i in 4..12 step 4) it[i] = (it[i].toInt() and 252).toByte() }, 0)

    /** Runs each whole 16-byte block of [m] from [off] through h = (h + block + 2^128 unless [f]) * r mod 2^130 - 5. */
    fun a(m: ByteArray, off: Int, len: Int) {
        for (o in off until off + len - 15 step 16) {
            val t = limbs(m, o)
            if (f == 0) t[9] += 1 shl 11
            val h = LongArray(10) { (c[it] + t[it]).toLong() }
            val p = LongArray(10) { i -> (0..9).sumOf { j -> h[j] * if (j <= i) r[i - j] else 5 * r[i - j + 10] } }
            var carry = 0L
            for (i in 0..9) { p[i] += carry; carry = p[i] ushr 13; p[i] = p[i] and 0x1fff }
            p[0] += carry * 5; p[1] += p[0] ushr 13; p[0] = p[0] and 0x1fff
            for (i in 0..9) c[i] = p[i].toInt()
        }
    }
}

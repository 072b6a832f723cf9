// Stand-in for Tink's protobuf key messages: output prefix, key template, key, keyset and their builders.
package S0

import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.KeyStatusType

enum class r0_2 { UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY }

/** Key template: the key type, its serialized key format and the output prefix. */
class b0_2(val typeUrl: String, val value: ByteArray, private val prefix: r0_2) {
    fun q() = prefix
}

/** Key: its key data, id, status and output prefix. */
data class f0_2(var keyData: KeyData? = null, var id: Int = 0, var status: KeyStatusType? = null, var prefix: r0_2? = null) {
    fun r() = id

    /** Builder over [b]: [c] copies [b] before an edit once it has been built, [a] builds it. */
    class Builder {
        var b = f0_2()
        private var built = false
        fun c() { if (built) { b = b.copy(); built = false } }
        fun a(): f0_2 { built = true; return b }
    }

    companion object {
        fun v() = Builder()
        fun m(key: f0_2, keyData: KeyData) { key.keyData = keyData }
        fun p(key: f0_2, id: Int) { key.id = id }
        fun o(key: f0_2) { key.status = KeyStatusType.ENABLED }
        fun n(key: f0_2, prefix: r0_2) { key.prefix = prefix }
    }
}

/** Keyset: its keys. */
class g0_2(val keys: List<f0_2>) {
    fun p() = keys.size
    fun q() = keys
}

/** Keyset being edited: [b] is the live keyset, [a] takes a snapshot of it. */
class d0_2(var b: g0_2) {
    fun a() = g0_2(b.keys.toList())
}

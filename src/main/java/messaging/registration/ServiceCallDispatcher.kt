/*
 * Wraps one payload object whose use is picked by an integer kind, and each constructor fixes both
 * together. The context constructor clears restored preferences, the key constructors back the
 * keyset helpers and the XSalsa20-Poly1305 opener, and the block constructor backs the Flow. In k,
 * the kind picks which service binder call to send, with the payload as the request and the task
 * source completed through a callback binder. The other overrides cast the payload to the type
 * their constructor stored, so each must be called only on a matching instance.
 */
package messaging.registration

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.f_2
import com.google.android.gms.common.api.g_2
import com.google.android.gms.common.api.internal.k
import com.google.android.gms.common.api.internal.r
import com.google.android.gms.identitycredentials.GetCredentialRequest
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.AbstractMap
import java.util.Collections
import java.util.Objects
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds a single payload whose meaning depends on [kind]; each constructor sets its own kind.
 */
class ServiceCallDispatcher(
    @JvmField var payload: Any?,
    @JvmField val kind: Int
) : C0.q_2, k, Flow<Any?>, e3.a_2, p1.b_2, u1.d_2 {

    /**
     * Only config is kept, under kind 12, and client is dropped; branch 12 of k writes this config
     * as an optional parcel, so null is allowed.
     */
    constructor(client: i0.a_2, config: j0.w_2?) : this(config, 12)

    // Clears the stored preferences when the no-backup marker file is missing and had to be created
    // while the preferences already hold data, i.e. after the app data was restored.
    constructor(context: Context) :
        this(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE), 10) {
        val sharedPreferences = payload as SharedPreferences
        val file = File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // createNewFile returns true only for the call that actually created the marker,
                // so later starts skip the check.
                if (file.createNewFile()) {
                    // The emptiness check and the clear both lock on this instance, and commit
                    // writes synchronously before the constructor returns.
                    val empty = synchronized(this) { sharedPreferences.all.isEmpty() }
                    if (!empty) {
                        Log.i(TAG, "App restored, clearing state")
                        synchronized(this) {
                            sharedPreferences.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // A failure to create the marker is only logged, and only when debug logging is
                // on, so the preferences are left as they are.
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Error creating file in no backup dir: ${e.message}")
                }
            }
        }
    }

    /**
     * requireNonNull throws NullPointerException for a null executor, so kind 9 never holds null.
     */
    constructor(executor: r) : this(Objects.requireNonNull(executor), 9)

    /**
     * The key is stored unchanged under kind 16 and later serves as the secret in
     * xsalsaPoly1305Crypt.
     */
    constructor(key: ByteArray) : this(key, 16)

    /**
     * Kind 6 leaves the payload null, 15 holds a main-thread Handler, 22 an insertion-ordered map,
     * and any other kind an empty HashSet, which the entry-adding a override later fills.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            6 -> {}
            15 -> payload = Handler(Looper.getMainLooper())
            22 -> payload = LinkedHashMap<Any?, Any?>()
            else -> payload = HashSet<Any?>()
        }
    }

    /**
     * An empty set is accepted, while any entry found in s.c_2.a throws IllegalArgumentException.
     */
    constructor(packages: Set<String>) : this(packages, 18) {
        if (!packages.isEmpty()) {
            for (pkg in packages) {
                if (s.c_2.a.contains(pkg)) {
                    throw IllegalArgumentException("Packages must not contain any Chrome packages.")
                }
            }
        }
    }

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 8)

    override fun a(): Any = payload as Context

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is wrapped with the caller's coroutine context, and finally releases that
        // wrapper even when the block throws or is cancelled.
        val safeCollector = a3.j(collector, coroutineContext)
        try {
            (payload as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun getKeysetHandle(): D0.k {
        // A keyset whose p() is zero or less is rejected with GeneralSecurityException, otherwise
        // it is wrapped with the tag 3.
        val keyset = (payload as S0.d0_2).a()
        if (keyset.p() <= 0) throw GeneralSecurityException("empty keyset")
        return D0.k(keyset, 3)
    }

    @Synchronized
    fun containsKeyId(keyId: Int): Boolean {
        // Linear scan that returns on the first key whose r() equals keyId.
        for (key in Collections.unmodifiableList((payload as S0.d0_2).b.q())) {
            if (key.r() == keyId) return true
        }
        return false
    }

    @Throws(GeneralSecurityException::class)
    fun generateKey(template: S0.b0_2): S0.f0_2 {
        synchronized(this) {
            val keyData = L0.l.d(template)
            // Ids are redrawn until unused; containsKeyId locks on the same monitor, and since the
            // lock is reentrant the whole check-and-build runs under one lock.
            var newId = randomNonZeroInt()
            while (containsKeyId(newId)) {
                newId = randomNonZeroInt()
            }
            // UNKNOWN_PREFIX is replaced by TINK, and any other prefix type is kept.
            val prefix = template.q().let {
                if (it == S0.r0_2.UNKNOWN_PREFIX) S0.r0_2.TINK else it
            }
            val builder = S0.f0_2.v()
            builder.c()
            S0.f0_2.m(builder.b, keyData)
            builder.c()
            S0.f0_2.p(builder.b, newId)
            builder.c()
            S0.f0_2.o(builder.b)
            builder.c()
            S0.f0_2.n(builder.b, prefix)
            return builder.a()
        }
    }

    /**
     * Opens an XSalsa20-Poly1305 box with the stored key: checks the 16-byte Poly1305 tag at the
     * start of [box] and returns the decrypted rest, or null when the input is invalid or the tag
     * does not match.
     *
     * @param box    tag followed by the ciphertext; at least 16 bytes.
     * @param nonce  24-byte nonce.
     */
    fun xsalsaPoly1305Crypt(
        box: ByteArray?,
        nonce: ByteArray
    ): ByteArray? {
        if (box == null) return null
        var dataLen = box.size
        if (dataLen < 16 || nonce.size != 24) return null

        // A 20-byte box gives 36 bytes: 16 zeros, the 16-byte tag and 4 ciphertext bytes, so the
        // ciphertext sits at offset 32, one key-stream block position after the 32-byte MAC key.
        val paddedLen = dataLen + 16
        val padded    = ByteArray(paddedLen)
        val cipher    = ByteArray(paddedLen)
        // the box is placed after 16 leading zero bytes
        for (i in 0 until dataLen) padded[i + 16] = box[i]
        val subkey = ByteArray(32)

        val sigma = n2.c_2.a
        val secret = payload as ByteArray
        val k = ByteArray(32)
        n2.c_2.a(k, nonce, secret, sigma)
        val iv   = ByteArray(8)
        // The last 8 nonce bytes fill the first half of the 16-byte block input, and the second
        // half stays zero, so this produces stream block 0.
        for (i in 0 until 8) iv[i] = nonce[i + 16]
        val key  = ByteArray(16)
        val keyStreamBlock = ByteArray(64)
        for (i in 0 until 8)  key[i] = iv[i]
        n2.c_2.b(keyStreamBlock, key, k, sigma)
        // the first 32 bytes of the key stream are the Poly1305 key
        for (i in 0 until 32) subkey[i] = keyStreamBlock[i]
        // From here dataLen is the ciphertext length alone; a 16-byte box gives 0 and an empty
        // result.
        dataLen -= 16

        val tag = run {  // Poly1305 over the ciphertext
            val mac = n2.b_2(subkey)
            val off: Int
            val remaining: Int
            // Whole 16-byte blocks are fed straight from offset 32 and the rest is buffered; with
            // dataLen 20, d is 16, off is 48 and remaining is 4.
            if (dataLen >= 16) {
                val d = dataLen - dataLen % 16
                mac.a(padded, 32, d)
                off = 32 + d
                remaining = dataLen - d
            } else {
                remaining = dataLen
                off = 32
            }
            val buf = mac.a
            if (remaining != 0) {
                for (i in 0 until remaining) buf[mac.e + i] = padded[off + i]
                mac.e += remaining
            }
            // finish
            val h = IntArray(10)
            // A partial last block is closed with a 1 byte and zeros, then processed as one full
            // block.
            if (mac.e != 0) {
                var i = mac.e
                buf[i++] = 1
                while (i < 16) buf[i++] = 0
                mac.f = 1
                mac.a(buf, 0, 16)
            }
            val c = mac.c
            // Carries are spread so each of the ten limbs holds 13 bits, and the carry out of the
            // top limb is folded back times 5 because 2^130 is 5 modulo the Poly1305 prime.
            var u = c[1] ushr 13
            c[1] = c[1] and 0x1fff
            for (i in 2 until 10) {
                c[i] += u
                u = c[i] ushr 13
                c[i] = c[i] and 0x1fff
            }
            c[0] += u * 5
            u = c[0] ushr 13
            c[0] = c[0] and 0x1fff
            c[1] += u
            u = c[1] ushr 13
            c[1] = c[1] and 0x1fff
            c[2] += u
            // h is c + 5 - 2^130. When that does not go negative, u ends as 1 and maskN as 0xffff,
            // so h replaces c. Otherwise c is kept, and the choice uses masks rather than a
            // branch.
            h[0] = c[0] + 5
            u = h[0] ushr 13
            h[0] = h[0] and 0x1fff
            for (i in 1 until 10) {
                h[i] = c[i] + u
                u = h[i] ushr 13
                h[i] = h[i] and 0x1fff
            }
            h[9] = (h[9] - (1 shl 13)) and 0xffff
            val maskN = ((u xor 1) - 1) and 0xffff
            for (i in 0 until 10) h[i] = h[i] and maskN
            val ni = maskN.inv()
            for (i in 0 until 10) c[i] = (c[i] and ni) or h[i]
            // The ten 13-bit limbs are repacked into eight 16-bit words, little-endian.
            c[0] = (c[0] or (c[1] shl 13)) and 0xffff
            c[1] = ((c[1] ushr 3) or (c[2] shl 10)) and 0xffff
            c[2] = ((c[2] ushr 6) or (c[3] shl 7)) and 0xffff
            c[3] = ((c[3] ushr 9) or (c[4] shl 4)) and 0xffff
            c[4] = (((c[4] ushr 12) or (c[5] shl 1)) or (c[6] shl 14)) and 0xffff
            c[5] = ((c[6] ushr 2) or (c[7] shl 11)) and 0xffff
            c[6] = ((c[7] ushr 5) or (c[8] shl 8)) and 0xffff
            c[7] = ((c[8] ushr 8) or (c[9] shl 5)) and 0xffff
            val pad = mac.d
            // The pad from mac.d is added modulo 2^128 with 16-bit carries, and the tag bytes are
            // read out low byte first.
            var f = c[0] + pad[0]
            c[0] = f and 0xffff
            for (i in 1 until 8) {
                f = (f ushr 16) + (c[i] + pad[i])
                c[i] = f and 0xffff
            }
            ByteArray(16) { i -> ((c[i shr 1] ushr (8 * (i and 1))) and 0xff).toByte() }
        }

        // constant-time tag comparison
        var vd = 0
        // vd is 0 only when all 16 bytes match; then vd-- gives -1, bit 8 is set and the check
        // passes, while any mismatch leaves vd-1 in 0..254 and returns null.
        for (i in 0 until 16) vd = vd or ((padded[16 + i].toInt() xor tag[i].toInt()) and 0xff)
        vd--
        if (((vd ushr 8) and 1) - 1 != 0) return null

        // XSalsa20 stream decrypt
        var clen = paddedLen.toLong()
        val sk   = ByteArray(32)
        n2.c_2.a(sk, nonce, secret, sigma)
        val nb = ByteArray(8)
        for (i in 0 until 8) nb[i] = nonce[i + 16]
        val bk = ByteArray(16)
        val xb = ByteArray(64)
        for (i in 0 until 8) bk[i] = nb[i]
        var cOff = 0
        var pOff = 0
        // Each full block XORs 64 bytes, then adds 1 to the little-endian counter in bk[8..15]
        // with byte carries.
        while (clen >= 64L) {
            n2.c_2.b(xb, bk, sk, sigma)
            for (i in 0 until 64) cipher[cOff + i] = ((padded[pOff + i].toInt() xor xb[i].toInt()) and 0xff).toByte()
            var u = 1
            for (i in 8 until 16) {
                u += bk[i].toInt() and 0xff
                bk[i] = (u and 0xff).toByte()
                u = u ushr 8
            }
            clen -= 64
            cOff += 64
            pOff += 64
        }
        // A last partial block uses only the first clen bytes of a fresh key-stream block.
        if (clen > 0L) {
            n2.c_2.b(xb, bk, sk, sigma)
            for (i in 0 until clen.toInt()) {
                cipher[cOff + i] = ((padded[pOff + i].toInt() xor xb[i].toInt()) and 0xff).toByte()
            }
        }
        // skip the 32 leading bytes (zero padding and tag)
        val result = ByteArray(dataLen)
        for (i in 0 until dataLen) result[i] = cipher[i + 32]
        return result
    }

    @Suppress("UNCHECKED_CAST")
    override fun j(result: String) {
        (payload as TaskCompletionSource<String>).setResult(result)
    }

    @Suppress("UNCHECKED_CAST")
    override fun k(client: Any?, taskSource: Any?) {
        // The kind picks the binder call, and each branch casts client and payload to the types
        // stored for that kind, so a mismatched pair fails with ClassCastException.
        when (kind) {
            12 -> {
                val req = client as s0.m0_2
                val source = taskSource as TaskCompletionSource<Any?>
                val cb  = i0.b_2(source, 0)
                (req.i() as s0.n0_2).run {
                    val p = Parcel.obtain()
                    p.writeInterfaceToken(b)
                    p.writeStrongBinder(cb)
                    val optsParcel = payload as j0.w_2?
                    if (optsParcel == null) p.writeInt(0)
                    else {
                        p.writeInt(1)
                        optsParcel.writeToParcel(p, 0)
                    }
                    val reply = Parcel.obtain()
                    try {
                        // Synchronous transact with code 1; readException rethrows a remote
                        // failure, and finally recycles both parcels either way.
                        a.transact(1, p, reply, 0)
                        reply.readException()
                    } finally {
                        p.recycle()
                        reply.recycle()
                    }
                }
            }
            // Branches 13 and 14 differ in the payload type, the callback's second argument and
            // the call code, 6 versus 1.
            13 -> {
                val rc = l0.f_2(taskSource as TaskCompletionSource<Any?>, 1)
                (client as l0.e).run {
                    val serviceBinder = i() as l0.d_2
                    val extras = f_2(g_2(-1, -1, 0, true), false)
                    extras.c = false
                    val proxy = serviceBinder as l0.b_2
                    val p = Parcel.obtain()
                    p.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                    p.writeStrongBinder(rc)
                    t0.a_2.b(p, payload as k0.g_2)
                    t0.a_2.b(p, extras)
                    proxy.c(p, 6)
                }
            }
            14 -> {
                val rc = l0.f_2(taskSource as TaskCompletionSource<Any?>, 2)
                (client as l0.e).run {
                    val serviceBinder = i() as l0.d_2
                    val extras = f_2(g_2(-1, -1, 0, true), false)
                    extras.c = false
                    val proxy = serviceBinder as l0.b_2
                    val p = Parcel.obtain()
                    p.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                    p.writeStrongBinder(rc)
                    t0.a_2.b(p, payload as GetCredentialRequest)
                    t0.a_2.b(p, extras)
                    proxy.c(p, 1)
                }
            }
            7 -> {
                val source = taskSource as TaskCompletionSource<Any?>
                (client as Y.a_2).run {
                    val proxy: C0.a_2 = i() as Y.b_2
                    val p = Parcel.obtain()
                    p.writeInterfaceToken(proxy.c)
                    val request = payload as W.n
                    p.writeInt(1)
                    request.writeToParcel(p, 0)
                    try {
                        // One-way transact with a null reply, so the task is resolved with null as
                        // soon as the send returns, not when the service finishes.
                        proxy.b.transact(1, p, null, 1)
                    } finally {
                        p.recycle()
                    }
                    source.setResult(null)
                }
            }
            6 -> {
                (client as T.f_2).run {
                    val source = taskSource as TaskCompletionSource<Any?>
                    val request = payload as S.b_2
                    val rc = T.d_2(source, 1)
                    val service = i() as T.c_2
                    val p = Parcel.obtain()
                    p.writeInterfaceToken("com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService")
                    // Here the request parcel is written before the callback binder, the reverse
                    // of the other branches.
                    p.writeInt(1)
                    request.writeToParcel(p, 0)
                    p.writeStrongBinder(rc)
                    (service as T.a_2).c(p, 3)
                }
            }
            else -> {
                // Every kind not listed above lands here, so the payload must be an x0.a_2
                // request.
                val req = client as u0.f_2
                val source = taskSource as TaskCompletionSource<Any?>
                val request = payload as x0.a_2
                val rc  = u0.d_2(source, 0)
                req.run {
                    val service = i() as u0.c_2
                    val p = Parcel.obtain()
                    p.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService")
                    p.writeStrongBinder(rc)
                    p.writeInt(1)
                    request.writeToParcel(p, 0)
                    service.c(p, 2)
                }
            }
        }
    }

    /**
     * Fails the stored task with a plain Exception carrying errMsg.
     */
    override fun onError(errMsg: String) {
        (payload as TaskCompletionSource<*>).setException(
            Exception(errMsg)
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(key: r1.h, value: Any?, extra: Any?): Void? {
        (payload as MutableCollection<Any?>).add(AbstractMap.SimpleImmutableEntry(key, value))
        return null
    }

    companion object {
        private const val TAG = "FirebaseMessaging"

        /**
         * Volatile, so a write from one thread is seen by others; nothing here assigns it.
         */
        @Volatile
        @JvmField
        var instance: ServiceCallDispatcher? = null

        @JvmStatic
        fun joinKeyParts(scope: String, protectionClass: String): String =
            "$scope|T|$protectionClass|*"

        @JvmStatic
        fun randomNonZeroInt(): Int {
            val ng = SecureRandom()
            val b = ByteArray(4)
            var c = 0
            while (c == 0) {
                ng.nextBytes(b)
                // Masking the top byte with 0x7f keeps the sign bit clear, and the loop rejects 0,
                // so results range from 1 to 2^31-1.
                c = b[0].toInt().and(0x7f).shl(24) or
                    b[1].toInt().and(0xff).shl(16) or
                    b[2].toInt().and(0xff).shl(8) or
                    b[3].toInt().and(0xff)
            }
            return c
        }
    }
}

package messaging.registration

import S0.*
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.KeyStatusType.ENABLED
import java.security.GeneralSecurityException
import org.junit.Assert.*
import org.junit.Test

class BoxAndKeysetTest {
    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    private val box = ServiceCallDispatcher(ByteArray(32) { (it + 1).toByte() })
    private val nonce = ByteArray(24) { (it + 100).toByte() }
    private val sealed = hex("28ba8d670bb42417bd9ebb70e284f865003e50a4a2b6356955aa403917534f8946ae86e802ab25c154dfb39eb351663e0e3d8eaf3799827b97cff577ad45f6af617dd3ac53049be9cb2bfbd9e839b878f8543b7bc305f4212b02bc60a84af48af40de876c5a3af0cdc44365cde016ab0")

    @Test
    fun opensSecretboxKnownAnswers() {
        val m = "The quick brown fox jumps over the lazy dog, twice: The quick brown fox jumps over the lazy dog."
        assertEquals(m, String(box.xsalsaPoly1305Crypt(sealed, nonce)!!))
        assertEquals(m.take(70), String(box.xsalsaPoly1305Crypt(hex("ea20c9fd383339ab336d405b99ae05c4") + sealed.copyOfRange(16, 86), nonce)!!))
        assertEquals(0, box.xsalsaPoly1305Crypt(hex("abfd22090e17877a2f1aed5b4bb81653"), nonce)!!.size)
    }

    @Test
    fun changedShortOrBadNonceGiveNull() {
        for (i in intArrayOf(0, 111)) {
            val b = sealed.copyOf(); b[i] = (b[i] + 1).toByte()
            assertNull(box.xsalsaPoly1305Crypt(b, nonce))
        }
        assertNull(box.xsalsaPoly1305Crypt(sealed.copyOf(15), nonce))
        assertNull(box.xsalsaPoly1305Crypt(sealed, nonce.copyOf(23)))
        assertNull(box.xsalsaPoly1305Crypt(null, nonce))
    }

    private val keys = listOf(f0_2(id = 7), f0_2(id = -3))
    private fun ks(k: List<f0_2>) = ServiceCallDispatcher(d0_2(g0_2(k)), 0)

    @Test
    fun keysetHandleAndKeyIds() {
        val d = ks(keys)
        assertEquals(keys, d.getKeysetHandle().keyset.q())
        assertTrue(d.containsKeyId(-3))
        assertFalse(d.containsKeyId(8))
        val e = assertThrows(GeneralSecurityException::class.java) { ks(listOf()).getKeysetHandle() }
        assertEquals("empty keyset", e.message)
    }

    @Test
    fun generateKeyFromTinkTemplate() {
        val t = AeadKeyTemplates.AES128_GCM
        val gen = { p: r0_2 -> ks(keys).generateKey(b0_2(t.typeUrl, t.value.toByteArray(), p)) }
        val k = gen(r0_2.UNKNOWN_PREFIX)
        assertEquals(r0_2.TINK, k.prefix)
        assertEquals(ENABLED, k.status)
        assertTrue(k.id != 0 && keys.none { it.id == k.id })
        assertEquals(t.typeUrl, k.keyData!!.typeUrl)
        assertEquals(16, AesGcmKey.parseFrom(k.keyData!!.value).keyValue.size())
        val r = gen(r0_2.RAW)
        assertEquals(r0_2.RAW, r.prefix)
        assertNotEquals(k.keyData, r.keyData)
    }
}

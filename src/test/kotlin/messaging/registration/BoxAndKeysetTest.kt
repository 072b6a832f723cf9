/*
 * Plain JUnit tests for two uses of ServiceCallDispatcher. Built from a 32-byte key, it acts as an
 * XSalsa20-Poly1305 box opened with a 24-byte nonce. Built from a keyset being edited, it gives a
 * keyset handle, checks key ids and makes new keys from a template. The box tests compare against
 * a fixed ciphertext and expect null, not an exception, for changed, short or missing input.
 */
package messaging.registration

import S0.b0_2
import S0.d0_2
import S0.f0_2
import S0.g0_2
import S0.r0_2
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.proto.KeyStatusType
import java.security.GeneralSecurityException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BoxAndKeysetTest {
    /**
     * The key bytes are 1 through 32, so the known ciphertext can be reproduced from the code
     * alone.
     */
    private val box = ServiceCallDispatcher(ByteArray(32) { (it + 1).toByte() })
    /**
     * The nonce bytes are 100 through 123.
     */
    private val nonce = ByteArray(24) { (it + 100).toByte() }
    private val sealed = hex("28ba8d670bb42417bd9ebb70e284f865003e50a4a2b6356955aa403917534f8946ae86e802ab25c154dfb39eb351663e0e3d8eaf3799827b97cff577ad45f6af617dd3ac53049be9cb2bfbd9e839b878f8543b7bc305f4212b02bc60a84af48af40de876c5a3af0cdc44365cde016ab0")
    /**
     * Includes a negative id, -3, so id lookups must handle negative values.
     */
    private val keys = listOf(f0_2(id = 7), f0_2(id = -3))

    /**
     * Decodes hex two digits per byte. For example, "c8" parses to 200, which toByte turns into
     * -56; an odd trailing digit is dropped.
     */
    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    /**
     * Wraps the keys in a keyset held by the editable container; the 0 is passed through as given.
     */
    private fun keyset(keys: List<f0_2>) = ServiceCallDispatcher(d0_2(g0_2(keys)), 0)

    @Test
    fun opensTheBoxOfAKnownAnswer() {
        val message = "The quick brown fox jumps over the lazy dog, twice: The quick brown fox jumps over the lazy dog."
        assertEquals(message, String(box.xsalsaPoly1305Crypt(sealed, nonce)!!))
    }

    @Test
    fun changedShortOrMissingBoxGivesNull() {
        val changed = sealed.copyOf()
        // Changing one byte of the sealed data should make authentication fail, giving null. A
        // byte of 127 would wrap to -128.
        changed[100]++
        assertNull(box.xsalsaPoly1305Crypt(changed, nonce))
        // Fifteen bytes is shorter than a 16-byte Poly1305 tag, so no opening is possible.
        assertNull(box.xsalsaPoly1305Crypt(sealed.copyOf(15), nonce))
        assertNull(box.xsalsaPoly1305Crypt(null, nonce))
    }

    @Test
    fun keysetHandleAndKeyIds() {
        val dispatcher = keyset(keys)
        // The handle's keyset must list the same keys in the same order.
        assertEquals(keys, dispatcher.getKeysetHandle().keyset.q())
        assertTrue(dispatcher.containsKeyId(-3))
        assertFalse(dispatcher.containsKeyId(8))
        // An empty keyset must be refused with exactly the message "empty keyset".
        val error = assertThrows(GeneralSecurityException::class.java) { keyset(listOf()).getKeysetHandle() }
        assertEquals("empty keyset", error.message)
    }

    @Test
    fun newKeyFromTheTemplateWithAUniqueId() {
        val template = AeadKeyTemplates.AES128_GCM
        // Builds an AES128-GCM template carrying the given output prefix and asks a fresh keyset
        // for a new key.
        val generate = { prefix: r0_2 -> keyset(keys).generateKey(b0_2(template.typeUrl, template.value.toByteArray(), prefix)) }
        val key = generate(r0_2.UNKNOWN_PREFIX)
        // An UNKNOWN_PREFIX template is expected to yield a TINK-prefixed key, while RAW is kept
        // as is.
        assertEquals(r0_2.TINK, key.prefix)
        assertEquals(KeyStatusType.ENABLED, key.status)
        // The new id must be nonzero and must differ from the existing ids 7 and -3.
        assertTrue(key.id != 0 && keys.none { it.id == key.id })
        assertEquals(template.typeUrl, key.keyData!!.typeUrl)
        assertEquals(r0_2.RAW, generate(r0_2.RAW).prefix)
    }
}

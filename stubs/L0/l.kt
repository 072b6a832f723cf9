// Stand-in for Tink's key manager registry: hands the template to Tink itself, which makes new key data for its key type.
package L0

import com.google.crypto.tink.Registry
import com.google.crypto.tink.config.TinkConfig
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.KeyTemplate
import com.google.protobuf.ByteString

object l {
    init { TinkConfig.register() }

    fun d(template: S0.b0_2): KeyData =
        Registry.newKeyData(KeyTemplate.newBuilder().setTypeUrl(template.typeUrl).setValue(ByteString.copyFrom(template.value)).build())
}

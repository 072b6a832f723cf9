// Stand-in for the Play Integrity client, whose service can't be had: the token is an encoding of the request's fields.
package com.google.android.play.core.integrity

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64

class IntegrityTokenRequest private constructor(val cloudProjectNumber: Long?, val nonce: String) {
    class Builder {
        private var number: Long? = null
        private var nonce: String? = null
        fun setCloudProjectNumber(number: Long) = apply { this.number = number }
        fun setNonce(nonce: String) = apply { this.nonce = nonce }
        fun build() = IntegrityTokenRequest(number, checkNotNull(nonce) { "nonce is required" })
    }

    companion object {
        fun builder() = Builder()
    }
}

class IntegrityTokenResponse(val token: String)

class IntegrityManager {
    /**
     * The returned task is already successful, whereas the real client's task completes only after
     * its service answers.
     */
    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> = Tasks.forResult(
        IntegrityTokenResponse(Base64.getUrlEncoder().withoutPadding().encodeToString("${request.cloudProjectNumber}:${request.nonce}".toByteArray()))
    )
}

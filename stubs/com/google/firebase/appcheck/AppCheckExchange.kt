// Stand-in for the App Check exchange server, which can't be had: answers each request with a fresh token.
package com.google.firebase.appcheck

import app.dispatch2.DefaultToken
import app.dispatch2.TokenSource
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class AppCheckExchange(private val lifetimeMillis: Long) : TokenSource {
    override fun fetchToken() = Tasks.forResult(DefaultToken(UUID.randomUUID().toString(), System.currentTimeMillis(), lifetimeMillis))
}

// Stand-in for Firebase Auth's sign-in service: it keeps the listener lists and current user and makes each user's id token from the user.
package com.google.firebase.auth

import app.App
import auth.AuthComponent
import auth.AuthToken
import auth.AuthUser
import auth.TokenListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import listeners.ListenerEntry
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth {
    /** Flutter id-token listeners. */
    @JvmField val b = CopyOnWriteArrayList<TokenListener>()
    /** Id-token listeners with their executors. */
    @JvmField val d = CopyOnWriteArrayList<ListenerEntry>()
    /** The signed-in user, or null. */
    @JvmField var f: AuthUser? = null
    /** The id token last made for each user. */
    val tokens = HashMap<AuthUser, AuthToken>()
    private var issued = 0

    /** [user]'s id token: the one made before unless [force]; fails for a user with no refresh token. */
    @Synchronized
    fun n(user: AuthUser, force: Boolean): Task<AuthToken> {
        val refreshToken = user.refreshToken ?: return Tasks.forException(IllegalStateException("User ${user.uid} has no refresh token"))
        val token = tokens[user]?.takeUnless { force } ?: AuthToken("${user.uid}.$refreshToken.${++issued}").also { tokens[user] = it }
        return Tasks.forResult(token)
    }

    companion object {
        @JvmStatic
        fun getInstance(app: App) = app.get(AuthComponent::class.java).auth
    }
}

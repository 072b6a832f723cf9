// Stand-in for androidx.fragment's strict mode: a violation goes to the policy's listener, or to the log.
package androidx.fragment.app.strictmode

import android.util.Log

open class Violation(message: String? = null) : RuntimeException(message)

object FragmentStrictMode {
    class Policy(val listener: (Violation) -> Unit)

    fun a(fragmentName: String, violation: Violation) = Log.d("FragmentStrictMode", "Policy violation in $fragmentName", violation)
    fun b(policy: Policy, violation: Violation) = policy.listener(violation)
}

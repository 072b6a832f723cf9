// Stand-in for the obfuscated Play Integrity App Check holders: the nonce, and the project number with the integrity client.
package f1

import com.google.android.play.core.integrity.IntegrityManager

class a_2(val a: String)

class b_2(val a: String, val b: IntegrityManager)

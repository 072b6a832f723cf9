// Stand-in for Tink's keyset handle: wraps a keyset.
package D0

class k(val keyset: S0.g0_2, val kind: Int)

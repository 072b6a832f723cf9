// Stand-in for a key object: compared by identity.
package r1

class h

// Stand-in for an obfuscated value type a future delivers.
package j1

class a_2

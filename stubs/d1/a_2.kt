// Stand-in for an obfuscated value type a future delivers.
package d1

class a_2

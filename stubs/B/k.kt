// Stand-in for an obfuscated component container: the input a component factory is given.
package B

interface k

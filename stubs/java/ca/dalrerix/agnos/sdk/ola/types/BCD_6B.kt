// Stand-in for the contactless kernel's six-byte BCD number (not in the tree, not served), like the tree's BCD_4B.
package ca.dalrerix.agnos.sdk.ola.types

class BCD_6B(p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int) : BCD(p1, p2, p3, p4, p5, p6)

/*
 * Four-byte BCD value, each argument encoded as one two-digit byte.
 */
package ca.dalrerix.agnos.sdk.ola.types

class BCD_4B(p1:Int, p2:Int, p3:Int, p4:Int) : BCD(p1, p2, p3, p4)

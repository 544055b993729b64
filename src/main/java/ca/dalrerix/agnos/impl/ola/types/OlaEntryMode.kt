/*
 * Two contactless entry modes, each holding its code narrowed from Int to Byte.
 */
package ca.dalrerix.agnos.impl.ola.types

enum class OlaEntryMode(_value: Int) {
  EMV_CONTACTLESS_MODE(0x07),
  MAG_CONTACTLESS_MODE(0x91);

  @Suppress("JoinDeclarationAndAssignment")
  val value: Byte
  init {
    value=_value.toByte()
  }
}

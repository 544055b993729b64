/*
 * Two-letter language codes, each kept as a char array and looked up by its string form through a
 * map that the companion fills once from every constant.
 */
package ca.dalrerix.agnos.impl.ola.types

import ca.dalrerix.agnos.impl.ola.utils.raw_types_interfaces.AsChars

enum class OlaLanguage(_asChars:String):AsChars {
  EN("en"),
  FR("fr");

  private val asChars: CharArray

  init {
    enforce_iso_361_1(_asChars)
    asChars=_asChars.toCharArray()
  }

  override fun toString(): String =String(asChars)
  /**
   * Returns a copy, so a caller changing the array leaves the stored code untouched.
   */
  override fun asChars(): CharArray = asChars.copyOf()

  private fun enforce_iso_361_1(str:String){
    require(str.length==2){"Requires a 2 char ISO 639-1"}
  }

  companion object {
    private val values=HashMap<String,OlaLanguage>()
    init {
      for(v in OlaLanguage.values())
        values[v.toString()]=v
    }
    /**
     * Exact, case-sensitive match on "en" or "fr"; any other string gives null.
     */
    fun FromString(language: String):OlaLanguage? = values[language]
  }
}

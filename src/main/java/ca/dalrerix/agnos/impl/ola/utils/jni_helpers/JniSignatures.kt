/*
 * Gives JNI callers the slash-separated class names of the SDK and implementation types they work
 * with, plus a reflective way to fetch an enum constant by ordinal. getSignatures builds the list
 * from Kotlin qualified names through getSignature, flagging nested types so their last separator
 * becomes '$'. The JvmName annotation makes these top-level functions appear to Java and JNI as
 * static methods of a class named JniSignatures.
 */
@file:JvmName("JniSignatures")

package ca.dalrerix.agnos.impl.ola.utils.jni_helpers

import ca.dalrerix.agnos.impl.ola.Ola
import ca.dalrerix.agnos.sdk.ola.OlaPublicKey
import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.BCD_6B
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL2
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL3
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaStatus
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.types.OlaValueQualifier
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders.SingleObjectHolder

// On an invalid index the exception is returned, not thrown
fun getEnumConstant(clz: Class<*>, i: Int): Any {
  return try {
    // enumConstants is null for a non-enum class, so that case also lands in the catch, as does an
    // index out of range; both yield the returned IllegalArgumentException.
    clz.enumConstants[i]
  }catch(e:Exception) {IllegalArgumentException("Undefined Enum ($clz)value for $i")}
}

/**
 * The array order is the order the caller receives; true is passed only for the five
 * OlaOutcomeParameter members and for Holders.SingleObjectHolder, the types declared inside
 * another class.
 */
fun getSignatures(): Array<String> {
  return arrayOf(
    getSignature(OlaOutcomeParameter::class.qualifiedName.toString(), false),
    getSignature(OlaOutcomeParameter.Outcome::class.qualifiedName.toString(), true),
    getSignature(OlaOutcomeParameter.StartingPoint::class.qualifiedName.toString(), true),
    getSignature(OlaOutcomeParameter.OnlineResponseData::class.qualifiedName.toString(), true),
    getSignature(OlaOutcomeParameter.CVMethodContactless::class.qualifiedName.toString(), true),
    getSignature(OlaOutcomeParameter.AlternateInterfacePreference::class.qualifiedName.toString(), true),
    getSignature(OlaUiRequest::class.qualifiedName.toString(), false),
    getSignature(OlaErrorIndicator::class.qualifiedName.toString(), false),
    getSignature(OlaErrorL2::class.qualifiedName.toString(), false),
    getSignature(OlaValueQualifier::class.qualifiedName.toString(), false),
    getSignature(OlaStatus::class.qualifiedName.toString(), false),
    getSignature(BCD_6B::class.qualifiedName.toString(), false),
    getSignature(OlaPublicKey::class.qualifiedName.toString(), false),
    getSignature(PublicKeyData::class.qualifiedName.toString(), false),
    getSignature(BCD::class.qualifiedName.toString(), false),
    getSignature(AID::class.qualifiedName.toString(), false),
    getSignature(SingleObjectHolder::class.qualifiedName.toString(), true),
    getSignature(Ola::class.qualifiedName.toString(), false),
    getSignature(OlaErrorL3::class.qualifiedName.toString(), false)
  )
}

// Converts a qualified class name to its JNI form, using '$' for a nested class
private fun getSignature(classname: String, inner: Boolean): String {
  // For example a.b.Outer.Inner becomes a/b/Outer/Inner, and with inner set, a/b/Outer$Inner.
  var s = classname.replace(".", "/")
  if (inner) {
    // Only the last separator is swapped, so a type nested two levels deep keeps a slash at the
    // upper level; with no separator at all, i is -1 and substring throws.
    val i = s.lastIndexOf("/")
    val s1 = s.substring(0, i)
    val s2 = s.substring(i + 1)
    // The first '$' is literal because another '$' follows it, and the second starts the s2
    // template.
    s = "$s1$$s2"
  }
  return s
}

/*
 * Wraps EMV tag access and CVM results, converting each native Int status into an OlaError.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.types.OlaCvmEmv
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaEmv {
	fun setTag(tag: Int, value: ByteArray): OlaError {
		return OlaError.FromInt(OlaEmvNatives.a1(tag, value))
	}

	fun getTag(tag: Int, resultHolder: Holders.SingleObjectHolder<ByteArray>): OlaError {
		return OlaError.FromInt(OlaEmvNatives.a2(tag, resultHolder))
	}

	fun getCVMResults(cvm: Holders.SingleObjectHolder<OlaCvmEmv>): OlaError {
		// The native side fills an Int holder, which is mapped to OlaCvmEmv only on OLA_OK, so on
		// any other status the caller's holder is left unchanged.
		val intCvm = Holders.SingleObjectHolder<Int>()
		val res = OlaError.FromInt(OlaEmvNatives.a3(intCvm))
		if (OlaError.OLA_OK == res) {
			cvm.set(OlaCvmEmv.FromInt(intCvm.get()))
		}
		return res
	}
}

/*
 * Groups the L2 and L3 errors with sw1sw2 and messageOnError.
 */
package ca.dalrerix.agnos.sdk.ola.types

class OlaErrorIndicator(val errorL2: OlaErrorL2, val errorL3: OlaErrorL3, val sw1sw2: Int, val messageOnError: Int);

/*
 * Callbacks passed to Dev through Agnos; handleDevRequest alone returns data, a byte-array reply.
 */
package ca.dalrerix.agnos.sdk

interface DevListener {
  fun initializeCompleted()
  fun initializeFailed(message: String)
  fun cardPresent()
  fun cardRemoved()
  fun handleDevEvent(data: ByteArray)
  fun handleDevRequest(data: ByteArray): ByteArray
}

/*
 * Single entry point that forwards device calls to a Dev built from the listener, and OLA calls to
 * the Ola, OlaEmv and OlaContactless types or to an OlaPublicKey owned by this instance. Version
 * strings and the system value are read from Ola at construction, and system is read again after
 * olaArkosAsysInit. Agnos keeps no other state, so each method's result and any required call
 * order come from the object it forwards to. Most OLA methods return an OlaError and pass
 * SingleObjectHolder arguments straight through for their outputs.
 */
package ca.dalrerix.agnos.sdk

import android.app.Activity
import android.nfc.Tag
import android.nfc.tech.IsoDep

import ca.dalrerix.agnos.impl.Dev
import ca.dalrerix.agnos.impl.ola.Ola
import ca.dalrerix.agnos.impl.ola.OlaContactless
import ca.dalrerix.agnos.impl.ola.OlaEmv
import ca.dalrerix.agnos.sdk.ola.OlaPublicKey
import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.OlaCvmEmv
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders.SingleObjectHolder

class Agnos(listener: DevListener) {
  /**
   * Created once in the first init; setListener hands a new listener to this same Dev rather than
   * building a new one.
   */
  private var dev: Dev
  /**
   * The olaPublicKey methods all act on this instance's key; olaPublicKeyFind passes the sought
   * key to it as an argument.
   */
  private val publicKey:OlaPublicKey

  /**
   * Initializers run in source order, so dev and publicKey exist first, then system is set to 0,
   * then the second init overwrites it from Ola.
   */
  init {
    publicKey= OlaPublicKey()
    dev = Dev(listener)
  }

  /**
   * Copy of Ola.system, taken at construction and again after olaArkosAsysInit.
   */
  private var system: Long = 0

  /**
   * These three are read once at construction; a later change in Ola is not seen through them.
   */
  val olaApiVersion: String
  val olaImplementationVersion: String
  val olaAgnosVersions: String

  init {
    olaApiVersion = Ola.apiVersion
    olaImplementationVersion = Ola.implementationVersion
    olaAgnosVersions = Ola.agnosVersions
    system = Ola.system
  }
  
  //===================================================================
  // Dev API
  //===================================================================

  fun setActivity(activity: Activity) {
    dev.setActivity(activity)
  }

  fun clearActivity() {
    dev.clearActivity()
  }

  /**
   * JvmOverloads adds a no-argument overload for Java callers, which passes checkNFC as true.
   */
  @JvmOverloads
  fun initialize(checkNFC: Boolean = true) {
    dev.initialize(checkNFC)
  }

  fun terminate() {
    dev.terminate()
  }

  fun setFullForward(fullForward: Boolean) {
    dev.setFullForward(fullForward)
  }

  fun setCardCommTimeout(cardCommTimeout: Int) {
    dev.setCardCommTimeout(cardCommTimeout)
  }

  fun setDisplayToast(displayToast: Boolean) {
    dev.setDisplayToast(displayToast)
  }

  fun setReleaseAdapter(releaseAdapter: Boolean) {
    dev.setReleaseAdapter(releaseAdapter)
  }

  fun setNoPlatformSounds(noPlatformSounds: Boolean) {
    dev.setNoPlatformSounds(noPlatformSounds)
  }

  fun setKeyIn(keyIn: Boolean) {
    dev.setKeyIn(keyIn)
  }

  fun setNfcTag(tag: Tag) {
    dev.setNfcTag(tag)
  }

  fun setNfcIsoDep(isoDep: IsoDep) {
    dev.setNfcIsoDep(isoDep)
  }

  fun exportCardData(): ByteArray {
    return dev.exportCardData()
  }

  fun exportHashedPAN(): ByteArray {
    return dev.exportHashedPAN()
  }

  fun exportKCV(): ByteArray {
    return dev.exportKCV()
  }

  fun destr() {
    dev.dev_destr()
  }

  fun setListener(listener: DevListener) {
    dev.setListener(listener)
  }

  fun setPerformRemoval(removal: Boolean) {
    dev.setPerformRemoval(removal)
  }

  fun technoPolling(timeout: Int): Int {
    return dev.technoPolling(timeout)
  }

  //===================================================================
  // Ola API
  //===================================================================

  fun olaInitializeAtStartUp(tlv: ByteArray): OlaError {
    return Ola.initializeAtStartUp(tlv)
  }

  fun olaArkosAsysInit(obj: Any, path: String) {
    Ola.arkosAsysInit(obj, path)
    // Reread after arkosAsysInit so the field holds the value Ola.system has once that call
    // returns.
    system = Ola.system
  }

  fun olaEmvSetTag(tag: Int, value: ByteArray): OlaError {
    return OlaEmv.setTag(tag, value)
  }

  fun olaEmvGetTag(tag: Int, resultHolder: SingleObjectHolder<ByteArray>): OlaError {
    return OlaEmv.getTag(tag, resultHolder)
  }

  fun olaEmvGetCVMResults(cvm: SingleObjectHolder<OlaCvmEmv>): OlaError {
    return OlaEmv.getCVMResults(cvm)
  }

  fun olaPublicKeyFlush() {
    return publicKey.flush()
  }

  fun olaPublicKeyAdd(key: PublicKeyData, checksum: ByteArray?, wasMaxReached_holder: SingleObjectHolder<Boolean>): OlaError {
    // checksum may be null here, while olaPublicKeyFind requires a non-null one.
    return publicKey.add(key, checksum, wasMaxReached_holder)
  }

  fun olaPublicKeyFind(soughtKey: OlaPublicKey, checksum: ByteArray): OlaError {
    return publicKey.find(soughtKey, checksum)
  }

  fun olaPublicKeyGetNextID(startFromBeginning: Boolean, idxHolder: SingleObjectHolder<Byte>, ridHolder: SingleObjectHolder<Byte>): OlaError {
    return publicKey.getNextID(startFromBeginning, idxHolder, ridHolder)
  }

  fun olaPublicKeyCommit(): OlaError {
    return publicKey.commit()
  }

  fun olaContactlessFlushAIDSupported() {
    // Each contactless call forwards unchanged with nothing kept in Agnos, so the order between
    // flushAIDSupported, the add methods and commitSupportedAIDs is governed by OlaContactless
    // alone.
    OlaContactless.flushAIDSupported()
  }

  fun olaContactlessAddAIDSupported(aid: AID, partial: Boolean, kernelId: Byte, tlv: ByteArray): OlaError {
    return OlaContactless.addAIDSupported(aid, partial, kernelId, tlv)
  }

  fun olaContactlessAddDRLSupported(programId: ByteArray, transactionLimit: BCD?, floorLimit: BCD?, bcd: BCD?, doCheckStatus: Boolean, isZeroAllowed: Boolean, kernelId: Int): OlaError {
    // transactionLimit, floorLimit and bcd may be null, and kernelId is an Int here while
    // olaContactlessAddAIDSupported takes it as a Byte.
    return OlaContactless.addDRLSupported(programId, transactionLimit, floorLimit, bcd, doCheckStatus, isZeroAllowed, kernelId)
  }

  fun olaContactlessCommitSupportedAIDs() {
    OlaContactless.commitSupportedAIDs()
  }

  fun olaContactlessBuildCandidateList(nbCandidates: SingleObjectHolder<Int>): OlaError {
    return OlaContactless.buildCandidateList(nbCandidates)
  }

  fun olaContactlessGetTagFromCandidate(candidate: Int, tag: Int, resultHolder: SingleObjectHolder<ByteArray>): OlaError {
    return OlaContactless.getTagFromCandidate(candidate, tag, resultHolder)
  }

  fun olaContactlessFinalSelectCandidate(candidate: Int, kernelId: SingleObjectHolder<Byte>): OlaError {
    // kernelId is an output holder here, unlike the Byte input of olaContactlessAddAIDSupported.
    return OlaContactless.finalSelectCandidate(candidate, kernelId)
  }

  fun olaContactlessGetCardPreferredLanguage(resultHolder: SingleObjectHolder<CharArray>): OlaError {
    // The language arrives as a CharArray, the same form OlaLanguage gives through asChars.
    return OlaContactless.getCardPreferredLanguage(resultHolder)
  }

  fun olaContactlessPreprocess(): OlaError {
    return OlaContactless.preprocess()
  }

  fun olaContactlessDoTransaction(): OlaError {
    return OlaContactless.doTransaction()
  }

  fun olaContactlessClean() {
    OlaContactless.clean()
  }

  fun olaContactlessGetOutcome(outcomeHolder: SingleObjectHolder<OlaOutcomeParameter>): OlaError {
    return OlaContactless.getOutcome(outcomeHolder)
  }

  fun olaContactlessGetUIRequestUponOutcome(uiRequestHolder: SingleObjectHolder<OlaUiRequest>): OlaError {
    return OlaContactless.getUIRequestUponOutcome(uiRequestHolder)
  }

  fun olaContactlessGetUIRequestRestart(uiRequestHolder: SingleObjectHolder<OlaUiRequest>): OlaError {
    return OlaContactless.getUIRequestRestart(uiRequestHolder)
  }

  fun olaContactlessGetErrorIndicator(errorIndicatorHolder: SingleObjectHolder<OlaErrorIndicator>): OlaError {
    return OlaContactless.getErrorIndicator(errorIndicatorHolder)
  }

}

/*
 * Holds five dependencies and exposes configuration-loading entry points whose bodies are native.
 * The companion's initializer registers the native part when the class is first initialized. That
 * happens before any instance's init block calls the native factory and then the native assigner
 * that fill the lateinit fields. Eight companion helpers hand out the native AdyenEMV2Info-to-Int
 * functions as function values. ConfigurationType groups four singletons whose INSTANCE is also
 * set natively at class load.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.adyen.ipp.api.internal.payment.TransactionStateHandler
import com.adyen.ipp.cardreader.device.mirivo.AdyenEMV2Info
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.ModeOfOperationRepository
import com.adyen.ipp.networking.api.authentication.scrp.ConfigurationKeyLoadedDevicesRepository
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * The constructor parameters are plain parameters, not properties; they reach the same-named
 * lateinit fields only through the native assignment in init.
 */
class DefaultLoadMirivoConfigurationUseCase(
  configurationHandler: ConfigurationHandler,
  modeOfOperationRepository: ModeOfOperationRepository,
  configurationKeyLoadedDevicesRepository: ConfigurationKeyLoadedDevicesRepository,
  transactionStateHandler: TransactionStateHandler,
  logger: Logger,
) : LoadMirivoConfigurationUseCase {

  /**
   * Lateinit, so reading any of these fields before init finishes throws
   * UninitializedPropertyAccessException.
   */
  lateinit var configurationHandler: ConfigurationHandler
  lateinit var modeOfOperationRepository: ModeOfOperationRepository
  lateinit var configurationKeyLoadedDevicesRepository: ConfigurationKeyLoadedDevicesRepository
  lateinit var transactionStateHandler: TransactionStateHandler
  lateinit var logger: Logger
  /**
   * This field has no constructor parameter; like the others, it is set only by the native
   * assignment in init.
   */
  lateinit var settingsMap: Map<*, *>

  init {
    // The native part computes the field values and assigns them to this instance.
    val values = `$solviza$Be3a4cc9c`(
      configurationHandler,
      modeOfOperationRepository,
      configurationKeyLoadedDevicesRepository,
      transactionStateHandler,
      logger,
    )
    // The fields stay unset until this call writes them from values, so nothing earlier in init
    // may read them.
    `$solviza$Ee3a4cc9c`(this, values)
  }

  /**
   * Implements the interface entry point; the outcome comes back as an untyped Any?, so callers
   * must cast it.
   */
  external override fun a(reader: MirivoCardReader, continuation: ContinuationImpl): Any?

  external fun a(offlineConfiguration: Boolean, scrp: Boolean, continuation: ContinuationImpl): Any?

  external fun a(key: String, value: Int): Boolean

  /**
   * This function has the same parameters as the interface entry a but is not part of the
   * interface, so only code holding this concrete type can call it.
   */
  external fun b(reader: MirivoCardReader, continuation: ContinuationImpl): Any?

  companion object {
    init {
      // Companion init code runs during the class's static initialization, so this registration
      // comes before any instance's init block and its native calls.
      Loader.l(1811643311)
    }

    // Produces the array that the native assigner writes into the instance; it sees only the five
    // dependencies.
    @JvmStatic
    private external fun `$solviza$Be3a4cc9c`(
      configurationHandler: ConfigurationHandler,
      modeOfOperationRepository: ModeOfOperationRepository,
      configurationKeyLoadedDevicesRepository: ConfigurationKeyLoadedDevicesRepository,
      transactionStateHandler: TransactionStateHandler,
      logger: Logger,
    ): Array<Any?>

    // The expected type (AdyenEMV2Info) -> Int makes ::a resolve to the one-argument overload, not
    // the six-argument a; each of the eight helpers wraps one native function this way.
    @JvmStatic
    private fun `$solviza$Ceb932523`(): (AdyenEMV2Info) -> Int = ::a

    @JvmStatic
    private fun `$solviza$Ceba1b103`(): (AdyenEMV2Info) -> Int = ::b

    @JvmStatic
    private fun `$solviza$Cecd82a78`(): (AdyenEMV2Info) -> Int = ::c

    @JvmStatic
    private fun `$solviza$Cece6b658`(): (AdyenEMV2Info) -> Int = ::d

    @JvmStatic
    private fun `$solviza$Cecf54238`(): (AdyenEMV2Info) -> Int = ::e

    @JvmStatic
    private fun `$solviza$Ced03ce18`(): (AdyenEMV2Info) -> Int = ::f

    @JvmStatic
    private fun `$solviza$Ced1259f8`(): (AdyenEMV2Info) -> Int = ::g

    @JvmStatic
    private fun `$solviza$Ced20e5d8`(): (AdyenEMV2Info) -> Int = ::h

    @JvmStatic
    private external fun `$solviza$Ee3a4cc9c`(target: Any?, values: Any?)

    @JvmStatic
    external fun a(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun a(
      useCase: DefaultLoadMirivoConfigurationUseCase,
      reader: MirivoCardReader,
      snapshot: ConfigurationSnapshot,
      info: AdyenEMV2Info,
      isOffline: Boolean,
      continuation: ContinuationImpl,
    ): Any?

    @JvmStatic
    external fun b(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun c(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun d(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun e(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun f(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun g(info: AdyenEMV2Info): Int

    @JvmStatic
    external fun h(info: AdyenEMV2Info): Int
  }

  /**
   * Its constructor is private and nothing here extends it, so ConfigurationType only groups the
   * four nested singleton classes.
   */
  @Suppress("NoEmptyPrimaryConstructor")
  class ConfigurationType private constructor() {
    class Online private constructor() {
      /**
       * Equality, hashing and text form are all native, so comparisons against INSTANCE depend on
       * that code.
       */
      external override fun equals(other: Any?): Boolean

      external override fun hashCode(): Int

      external override fun toString(): String

      companion object {
        // Assigned by the native part when the class loads.
        lateinit var INSTANCE: Online

        init {
          Loader.l(2060496841)
          // The native call must set INSTANCE here; otherwise the first read throws
          // UninitializedPropertyAccessException.
          `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$COI`()
      }
    }

    /**
     * This class follows the same pattern as Online: a private constructor, native equality, and
     * INSTANCE set when its companion initializes.
     */
    class Offline private constructor() {
      external override fun equals(other: Any?): Boolean

      external override fun hashCode(): Int

      external override fun toString(): String

      companion object {
        // Assigned by the native part when the class loads.
        lateinit var INSTANCE: Offline

        init {
          Loader.l(822004851)
          `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$COI`()
      }
    }

    /**
     * This class is likewise a singleton whose INSTANCE is assigned natively during companion
     * initialization.
     */
    class OnlineSCRP private constructor() {
      external override fun equals(other: Any?): Boolean

      external override fun hashCode(): Int

      external override fun toString(): String

      companion object {
        // Assigned by the native part when the class loads.
        lateinit var INSTANCE: OnlineSCRP

        init {
          Loader.l(-31519518)
          `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$COI`()
      }
    }

    /**
     * This class also has its own registration call before INSTANCE is assigned.
     */
    class OfflineSCRP private constructor() {
      external override fun equals(other: Any?): Boolean

      external override fun hashCode(): Int

      external override fun toString(): String

      companion object {
        // Assigned by the native part when the class loads.
        lateinit var INSTANCE: OfflineSCRP

        init {
          Loader.l(-598456411)
          `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$COI`()
      }
    }
  }
}

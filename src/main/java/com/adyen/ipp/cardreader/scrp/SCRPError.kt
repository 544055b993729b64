/*
 * Defines an exception hierarchy rooted in Exception, so Java callers see these as checked
 * exceptions. It has three abstract groups (mutual authentication, PIN encryption and enablement
 * tokens) plus one standalone configuration-key error. Every concrete class builds a state array
 * in a static external `$B` call and passes one element of it to its superclass as the message.
 * Its init block then gives the instance and the array to an external `$E` call. The six
 * constructors that take a message read index 2 of the array; the no-argument ones read index 0.
 */
package com.adyen.ipp.cardreader.scrp

import app.assetbridge.Loader

// Messages of the concrete errors are produced by the native bootstrap before the super call.
abstract class SCRPError(msg: String?) : Exception(msg) {
    /**
     * Groups the twelve mutual-authentication errors nested below, so a single catch of this type
     * handles all of them. It adds nothing to SCRPError beyond forwarding the message.
     */
    abstract class DeviceMutualAuthError(msg: String?) : SCRPError(msg) {
        /**
         * The msg argument reaches Exception only through index 2 of the array that
         * `$solviza$Bb13eb8e9` returns, so getMessage yields that slot, not msg directly.
         */
        class PerformECDHInSCRPError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[2] as String?) {
            /**
             * Kotlin checks the non-null msg at this public entry point, so a Java caller passing
             * null gets a NullPointerException before any native call.
             */
            constructor(msg: String) : this(`$solviza$Bb13eb8e9`(msg))

            /**
             * Runs after the Exception constructor, so the message is already fixed when
             * `$solviza$Eb13eb8e9` receives the instance.
             */
            init {
                `$solviza$Eb13eb8e9`(this, os)
            }

            private companion object {
                /**
                 * This block is compiled into the outer class's static initializer, so it runs
                 * once, before the first constructor call.
                 */
                init {
                    Loader.l(-733843918)
                }

                @JvmStatic
                private external fun `$solviza$Bb13eb8e9`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Eb13eb8e9`(target: Any?, state: Any?)
            }
        }

        /**
         * Takes no arguments. Its message is index 0 of the array from `$solviza$B6589fe4b`, and a
         * null there gives an exception with a null message.
         */
        class PerformECDHInSDKError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$B6589fe4b`())

            init {
                `$solviza$E6589fe4b`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1315642028)
                }

                @JvmStatic
                private external fun `$solviza$B6589fe4b`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E6589fe4b`(target: Any?, state: Any?)
            }
        }

        /**
         * If index 2 holds something that is neither a String nor null, the cast throws
         * ClassCastException, so construction fails before the error exists.
         */
        class RequestEphemeralSCRPKeysError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[2] as String?) {
            constructor(msg: String) : this(`$solviza$B899cd8d5`(msg))

            init {
                `$solviza$E899cd8d5`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1679300209)
                }

                @JvmStatic
                private external fun `$solviza$B899cd8d5`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E899cd8d5`(target: Any?, state: Any?)
            }
        }

        /**
         * Example: RequestSCRPSeedError("x") calls `$solviza$B4c486d11`("x") and casts index 2 of
         * the result to String? for the superclass. It then runs `$solviza$E4c486d11` with the
         * instance and the same array.
         */
        class RequestSCRPSeedError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[2] as String?) {
            constructor(msg: String) : this(`$solviza$B4c486d11`(msg))

            init {
                `$solviza$E4c486d11`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1463776896)
                }

                @JvmStatic
                private external fun `$solviza$B4c486d11`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E4c486d11`(target: Any?, state: Any?)
            }
        }

        /**
         * If `$solviza$Bd1a32c70` returns an empty array, reading index 0 throws
         * ArrayIndexOutOfBoundsException instead of building the error.
         */
        class RetrievalExportedSDKEccKeyError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$Bd1a32c70`())

            init {
                `$solviza$Ed1a32c70`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1744608459)
                }

                @JvmStatic
                private external fun `$solviza$Bd1a32c70`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Ed1a32c70`(target: Any?, state: Any?)
            }
        }

        /**
         * The array is created before the superclass call because the arguments of a secondary
         * constructor's delegation are evaluated first.
         */
        class RetrievalSDKEccPubKeySignatureError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$Bed3f6f46`())

            init {
                `$solviza$Eed3f6f46`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1458048297)
                }

                @JvmStatic
                private external fun `$solviza$Bed3f6f46`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Eed3f6f46`(target: Any?, state: Any?)
            }
        }

        /**
         * The private constructor keeps callers from supplying their own array, so instances can
         * only be created through the no-argument constructor backed by `$solviza$B4f5e1b73`.
         */
        class RetrievalSeedNonceError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$B4f5e1b73`())

            init {
                `$solviza$E4f5e1b73`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-889922053)
                }

                @JvmStatic
                private external fun `$solviza$B4f5e1b73`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E4f5e1b73`(target: Any?, state: Any?)
            }
        }

        /**
         * Only index 0 is read here, but the whole array is still passed to `$solviza$Ece506fdf`
         * from init.
         */
        class SDKPubKeySignatureRetrievalError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$Bce506fdf`())

            init {
                `$solviza$Ece506fdf`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-977271845)
                }

                @JvmStatic
                private external fun `$solviza$Bce506fdf`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Ece506fdf`(target: Any?, state: Any?)
            }
        }

        /**
         * Message-taking variant that reads index 2. The full array still goes to
         * `$solviza$E99d46d3b` afterwards.
         */
        class SignSDKEccPubKeyError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[2] as String?) {
            constructor(msg: String) : this(`$solviza$B99d46d3b`(msg))

            init {
                `$solviza$E99d46d3b`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1383079834)
                }

                @JvmStatic
                private external fun `$solviza$B99d46d3b`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E99d46d3b`(target: Any?, state: Any?)
            }
        }

        /**
         * Any exception thrown by `$solviza$B1cfa4033` propagates out of the constructor in place
         * of this error.
         */
        class VerificationEphemeralSCRPKeysError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$B1cfa4033`())

            init {
                `$solviza$E1cfa4033`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1103029058)
                }

                @JvmStatic
                private external fun `$solviza$B1cfa4033`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E1cfa4033`(target: Any?, state: Any?)
            }
        }

        /**
         * Because its companion is private, its two native helpers can only be called from Kotlin
         * inside this class.
         */
        class VerificationSCRPSeedError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[0] as String?) {
            constructor() : this(`$solviza$Bfc2120a3`())

            init {
                `$solviza$Efc2120a3`(this, os)
            }

            private companion object {
                init {
                    Loader.l(483830588)
                }

                @JvmStatic
                private external fun `$solviza$Bfc2120a3`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Efc2120a3`(target: Any?, state: Any?)
            }
        }

        /**
         * Like the other message-taking subclasses it reads index 2, so the array from
         * `$solviza$Bf8a0589d` needs at least three elements.
         */
        class VerificationSDKEccPubKeyError private constructor(os: Array<Any?>) : DeviceMutualAuthError(os[2] as String?) {
            constructor(msg: String) : this(`$solviza$Bf8a0589d`(msg))

            init {
                `$solviza$Ef8a0589d`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1178492808)
                }

                @JvmStatic
                private external fun `$solviza$Bf8a0589d`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Ef8a0589d`(target: Any?, state: Any?)
            }
        }
    }

    /**
     * Groups the fourteen PIN-encryption errors below. Every one has only a no-argument public
     * constructor and takes its message from index 0.
     */
    abstract class DevicePinEncryptionError(msg: String?) : SCRPError(msg) {
        /**
         * Example: EncryptionFailure() calls `$solviza$B8376d2ea`(), passes element 0 as String?
         * to the superclass, then calls `$solviza$E8376d2ea` with the new instance and the array.
         */
        class EncryptionFailure private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B8376d2ea`())

            init {
                `$solviza$E8376d2ea`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-60180052)
                }

                @JvmStatic
                private external fun `$solviza$B8376d2ea`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E8376d2ea`(target: Any?, state: Any?)
            }
        }

        /**
         * Construction runs in this order: native array build, Exception constructor with index 0,
         * then the init block. If the last step throws, no usable error object is produced.
         */
        class ExportRNGDataError private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B48096028`())

            init {
                `$solviza$E48096028`(this, os)
            }

            private companion object {
                init {
                    Loader.l(899811886)
                }

                @JvmStatic
                private external fun `$solviza$B48096028`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E48096028`(target: Any?, state: Any?)
            }
        }

        /**
         * The array lives only for the duration of construction, because the constructor parameter
         * is not a property and no field keeps it.
         */
        class FailedToFetchAuthKeys private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B30418641`())

            init {
                `$solviza$E30418641`(this, os)
            }

            private companion object {
                init {
                    Loader.l(598423959)
                }

                @JvmStatic
                private external fun `$solviza$B30418641`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E30418641`(target: Any?, state: Any?)
            }
        }

        /**
         * As a separate nested class, its static initializer runs on first use of this class, not
         * when DevicePinEncryptionError itself is loaded.
         */
        class FailedToFetchCertificateInfoError private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$Bb81d34a8`())

            init {
                `$solviza$Eb81d34a8`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1757628997)
                }

                @JvmStatic
                private external fun `$solviza$Bb81d34a8`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Eb81d34a8`(target: Any?, state: Any?)
            }
        }

        /**
         * Reads index 0 as String?; a non-String value there throws ClassCastException from the
         * constructor.
         */
        class FailedToFetchPANTokenNonce private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B0efb0652`())

            init {
                `$solviza$E0efb0652`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-372424306)
                }

                @JvmStatic
                private external fun `$solviza$B0efb0652`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E0efb0652`(target: Any?, state: Any?)
            }
        }

        /**
         * Declares no fields of its own, so the only state visible from Kotlin is what Exception
         * holds, such as the message and stack trace.
         */
        class FailedToImportSDKEccKey private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B60a0ca3a`())

            init {
                `$solviza$E60a0ca3a`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1973612755)
                }

                @JvmStatic
                private external fun `$solviza$B60a0ca3a`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E60a0ca3a`(target: Any?, state: Any?)
            }
        }

        /**
         * The stack trace is captured while the superclass constructor runs, which is after
         * `$solviza$B0f0a81ee` has returned and before init.
         */
        class FailedToPerformECDH private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B0f0a81ee`())

            init {
                `$solviza$E0f0a81ee`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-138978586)
                }

                @JvmStatic
                private external fun `$solviza$B0f0a81ee`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E0f0a81ee`(target: Any?, state: Any?)
            }
        }

        /**
         * Differs from FailedToPerformECDH only by type, since both use the same no-argument,
         * index 0 construction. Code that must tell them apart has to catch the concrete class.
         */
        class FailedToPerformSCRPECDH private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B1b403f7c`())

            init {
                `$solviza$E1b403f7c`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1593011912)
                }

                @JvmStatic
                private external fun `$solviza$B1b403f7c`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E1b403f7c`(target: Any?, state: Any?)
            }
        }

        /**
         * Its helpers `$solviza$B6fe11fd6` and `$solviza$E6fe11fd6` belong to this class alone and
         * are not shared with any other error here.
         */
        class InvalidPANTokenError private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B6fe11fd6`())

            init {
                `$solviza$E6fe11fd6`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1245302467)
                }

                @JvmStatic
                private external fun `$solviza$B6fe11fd6`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E6fe11fd6`(target: Any?, state: Any?)
            }
        }

        /**
         * Same no-argument construction; a catch of DevicePinEncryptionError also receives this
         * type.
         */
        class InvalidPEKResponseError private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$Ba4ff9a0b`())

            init {
                `$solviza$Ea4ff9a0b`(this, os)
            }

            private companion object {
                init {
                    Loader.l(590421299)
                }

                @JvmStatic
                private external fun `$solviza$Ba4ff9a0b`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Ea4ff9a0b`(target: Any?, state: Any?)
            }
        }

        /**
         * Message comes from index 0 of the `$solviza$B7cfa3b04` array. Nothing else from that
         * array is kept in Kotlin.
         */
        class InvalidSCRPAuthKeys private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B7cfa3b04`())

            init {
                `$solviza$E7cfa3b04`(this, os)
            }

            private companion object {
                init {
                    Loader.l(1694518902)
                }

                @JvmStatic
                private external fun `$solviza$B7cfa3b04`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E7cfa3b04`(target: Any?, state: Any?)
            }
        }

        /**
         * Built only through its no-argument constructor, with the static initializer having run
         * once before the first instance.
         */
        class PANTokenFailure private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B3c08adb1`())

            init {
                `$solviza$E3c08adb1`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-923030749)
                }

                @JvmStatic
                private external fun `$solviza$B3c08adb1`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E3c08adb1`(target: Any?, state: Any?)
            }
        }

        /**
         * Index 0 of the `$solviza$B14cd4755` array becomes the message. The instance then goes
         * through `$solviza$E14cd4755` in init.
         */
        class PEKFailure private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$B14cd4755`())

            init {
                `$solviza$E14cd4755`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1505539139)
                }

                @JvmStatic
                private external fun `$solviza$B14cd4755`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E14cd4755`(target: Any?, state: Any?)
            }
        }

        /**
         * Last of the PIN-encryption group; it has the same two-step construction and index 0
         * message as its siblings.
         */
        class PinBlockFailure private constructor(os: Array<Any?>) : DevicePinEncryptionError(os[0] as String?) {
            constructor() : this(`$solviza$Bb1981395`())

            init {
                `$solviza$Eb1981395`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1578886862)
                }

                @JvmStatic
                private external fun `$solviza$Bb1981395`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$Eb1981395`(target: Any?, state: Any?)
            }
        }
    }

    /**
     * Groups three enablement-token errors. Of these, only EnablementTokenAuthenticationError
     * takes a message and declares a field.
     */
    abstract class EnablementTokenError(msg: String?) : SCRPError(msg) {
        /**
         * No-argument construction with its message taken from index 0 of the `$solviza$B0bb3ee65`
         * array.
         */
        class AttestationDataError private constructor(os: Array<Any?>) : EnablementTokenError(os[0] as String?) {
            constructor() : this(`$solviza$B0bb3ee65`())

            init {
                `$solviza$E0bb3ee65`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-1893672226)
                }

                @JvmStatic
                private external fun `$solviza$B0bb3ee65`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E0bb3ee65`(target: Any?, state: Any?)
            }
        }

        /**
         * Passes index 2 to the superclass but overrides message with an external getter. As a
         * result, getMessage and Throwable.toString report what that getter returns, not the
         * stored superclass message.
         */
        class EnablementTokenAuthenticationError private constructor(os: Array<Any?>) : EnablementTokenError(os[2] as String?) {
            /**
             * Declared above init, so its null default is applied first and `$solviza$E6346e277`
             * can set it without the value being overwritten.
             */
            @JvmField
            var authMessage: String? = null

            constructor(msg: String) : this(`$solviza$B6346e277`(msg))

            init {
                `$solviza$E6346e277`(this, os)
            }

            override val message: String?
                external get

            private companion object {
                init {
                    Loader.l(1939975625)
                }

                @JvmStatic
                private external fun `$solviza$B6346e277`(msg: String?): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E6346e277`(target: Any?, state: Any?)
            }
        }

        /**
         * No-argument construction; a catch of EnablementTokenError also receives it.
         */
        class EnablementTokenRequestError private constructor(os: Array<Any?>) : EnablementTokenError(os[0] as String?) {
            constructor() : this(`$solviza$B67bb627e`())

            init {
                `$solviza$E67bb627e`(this, os)
            }

            private companion object {
                init {
                    Loader.l(-713613183)
                }

                @JvmStatic
                private external fun `$solviza$B67bb627e`(): Array<Any?>

                @JvmStatic
                private external fun `$solviza$E67bb627e`(target: Any?, state: Any?)
            }
        }
    }

    /**
     * Extends SCRPError directly, so a catch of any of the three group types does not catch it;
     * only SCRPError or this class does.
     */
    class LoadConfigurationKeyError private constructor(os: Array<Any?>) : SCRPError(os[0] as String?) {
        constructor() : this(`$solviza$Bb1861d9c`())

        init {
            `$solviza$Eb1861d9c`(this, os)
        }

        private companion object {
            init {
                Loader.l(-667060983)
            }

            @JvmStatic
            private external fun `$solviza$Bb1861d9c`(): Array<Any?>

            @JvmStatic
            private external fun `$solviza$Eb1861d9c`(target: Any?, state: Any?)
        }
    }
}

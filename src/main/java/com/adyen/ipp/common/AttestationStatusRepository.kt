/*
 * Turns the attestation handler's state and threat list into an AttestationStatusResponse plus a
 * flag. The state picks a status first. The flag is taken from that status before a severe threat
 * can override it to REJECTED, and only then is the response built, with threat details left out
 * when the status is FAILED.
 */
package com.adyen.ipp.common

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.maa.api.model.MonitoringError
import com.adyen.ipp.maa.api.model.containsSevereThreat
import com.adyen.ipp.maa.api.model.isCriticalNonSelfResolvable
import com.adyen.ipp.maa.api.model.isCriticalSelfResolvable
import kotlin.reflect.KClass

class AttestationStatusRepository(@JvmField val attestationStateHandler:AttestationStateHandler,@JvmField val logger:Logger):AttestationStatusProvider {
    override suspend fun resolveAttestationStatus(forceAttestation:Boolean):Pair<AttestationStatusResponse,Boolean> {
        val requestAttestation = attestationStateHandler.requestAttestation(forceAttestation)
        val state = requestAttestation.component1()
        val threats = requestAttestation.component2()
        var status:AttestationStatus
        if(state is AttestationStateHandler.AttestationState.Ready) {
            status = AttestationStatus.VALID
        } else {
            status = if(state is AttestationStateHandler.AttestationState.NotReady) {
                if(forceAttestation) {
                    if(state.reason is MonitoringError.AttestationFailure) {
                        AttestationStatus.REJECTED
                    } else {
                        AttestationStatus.FAILED
                    }
                } else {
                    // Reasons that mean the stored attestation is no longer usable.
                    val expiredReasons = setOf<KClass<out MonitoringError>>(MonitoringError.AttestationStorageNoDataError::class,MonitoringError.InvalidAttestationTokenError::class,MonitoringError.AttestationTokenExpiredError::class)
                    val reason = state.reason
                    // The match is on the exact runtime class, so a subclass of one of these
                    // errors falls through to FAILED.
                    if(reason != null && expiredReasons.contains(reason::class)) {
                        AttestationStatus.EXPIRED
                    } else {
                        AttestationStatus.FAILED
                    }
                }
            } else {
                AttestationStatus.FAILED
            }
        }
        logger.d("AttestationStatusRepository","attestationStatus is ${status} while attestationState is $state")
        // Only a forced request can set the flag. Because the flag is read before the threat
        // override, a forced VALID result with a severe threat still yields true while the status
        // turns REJECTED.
        val flag = (forceAttestation) && (status == AttestationStatus.VALID || status == AttestationStatus.REJECTED)
        if(threats?.containsSevereThreat() == true) {
            status = AttestationStatus.REJECTED
        }
        val attestationStatusResponse:AttestationStatusResponse
        // A severe threat never reaches this branch, since the override above has already replaced
        // FAILED with REJECTED.
        if(status == AttestationStatus.FAILED) {
            attestationStatusResponse = AttestationStatusResponse(status,null,null)
        } else {
            val selfResolvable = threats?.filter { it.isCriticalSelfResolvable() }
            val nonSelfResolvable = threats?.filter { it.isCriticalNonSelfResolvable() }
            // True only when there is at least one critical self-resolvable threat and no critical
            // non-self-resolvable one; a null threat list gives false.
            val canSelfResolve = !(selfResolvable == null || selfResolvable.isEmpty() || (nonSelfResolvable != null && !nonSelfResolvable.isEmpty()))
            // Only the self-resolvable threats are reported, and the list stays null when the
            // handler returned no threats.
            val threatInfos = selfResolvable?.map { ThreatInfo(it.name,it.summary) }
            attestationStatusResponse = AttestationStatusResponse(status,canSelfResolve,threatInfos)
        }
        return attestationStatusResponse to flag
    }
}

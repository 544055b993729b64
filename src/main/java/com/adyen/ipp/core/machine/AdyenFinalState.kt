package com.adyen.ipp.core.machine

import ru.nsk.kstatemachine.state.FinalState

/**
 * final state
 */
interface AdyenFinalState : AdyenState, FinalState

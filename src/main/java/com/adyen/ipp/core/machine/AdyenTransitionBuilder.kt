/*
 * Transition builder type adding nothing beyond the library's TransitionStateApi.
 */
package com.adyen.ipp.core.machine

import ru.nsk.kstatemachine.state.TransitionStateApi

interface AdyenTransitionBuilder : TransitionStateApi

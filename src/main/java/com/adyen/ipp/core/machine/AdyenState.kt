/*
 * Base interface extending the library's State, which the other Adyen state types build on.
 */
package com.adyen.ipp.core.machine

import ru.nsk.kstatemachine.state.State

interface AdyenState : State

package com.adyen.ipp.core.machine

import ru.nsk.kstatemachine.event.Event

/**
 * derive this when creating events
 */
interface AdyenEvent : Event

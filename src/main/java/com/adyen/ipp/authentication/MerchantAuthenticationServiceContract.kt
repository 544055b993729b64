/*
 * Marks the service side of merchant authentication as a messenger service.
 */
package com.adyen.ipp.authentication

import com.adyen.ipp.core.android.ipc.MessengerServiceContract

interface MerchantAuthenticationServiceContract : MessengerServiceContract

/*
 * Unchecked exception signalling that the expected setup object was absent.
 */
package com.adyen.ipp.api.internal.payment.ui

class InitialisationParametersMissingException :
    RuntimeException("Setup object not present on initial Intent")

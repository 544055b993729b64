/*
 * Declares an empty class that has no members or behaviour.
 */
package com.adyen.ipp.maa.api

class SensitiveDataHolderCoordinatorKt

/*
 * Maps each listed code to a java.util.Currency by its constant name and takes the number of
 * decimals of an amount from it. fractionDigits reads the JDK's defaultFractionDigits and raises a
 * negative answer, which Java gives for codes without minor units, to 0. For example, USD gives 2,
 * JPY gives 0 and KWD gives 3.
 */
package com.adyen.ipp.api.internal.payment.model

import java.util.Currency

/**
 * ISO 4217 currencies, by code; the minor units are the ones Java knows for the code.
 */
enum class AdyenCurrency {
    /**
     * Each constant name must be the exact ISO code, because the lookup passes name unchanged to
     * Currency.getInstance.
     */
    ADP, AED, AFA, AFN, ALL, AMD, ANG, AOA, ARS, ATS, AUD, AWG,
    AYM, AZM, AZN, BAM, BBD, BDT, BEF, BGL, BGN, BHD, BIF, BMD,
    BND, BOB, BOV, BRL, BSD, BTN, BWP, BYB, BYN, BYR, BZD, CAD,
    CDF, CHE, CHF, CHW, CLF, CLP, CNY, COP, COU, CRC, CSD, CUC,
    CUP, CVE, CYP, CZK, DEM, DJF, DKK, DOP, DZD, EEK, EGP, ERN,
    ESP, ETB, EUR, FIM, FJD, FKP, FRF, GBP, GEL, GHC, GHS, GIP,
    GMD, GNF, GRD, GTQ, GWP, GYD, HKD, HNL, HRK, HTG, HUF, IDR,
    IEP, ILS, INR, IQD, IRR, ISK, ITL, JMD, JOD, JPY, KES, KGS,
    KHR, KMF, KPW, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL,
    LTL, LUF, LVL, LYD, MAD, MDL, MGA, MGF, MKD, MMK, MNT, MOP,
    MRO, MRU, MTL, MUR, MVR, MWK, MXN, MXV, MYR, MZM, MZN, NAD,
    NGN, NIO, NLG, NOK, NPR, NZD, OMR, PAB, PEN, PGK, PHP, PKR,
    PLN, PTE, PYG, QAR, ROL, RON, RSD, RUB, RUR, RWF, SAR, SBD,
    SCR, SDD, SDG, SEK, SGD, SHP, SIT, SKK, SLE, SLL, SOS, SRD,
    SRG, SSP, STD, STN, SVC, SYP, SZL, THB, TJS, TMM, TMT, TND,
    TOP, TPE, TRL, TRY, TTD, TWD, TZS, UAH, UGX, USD, USN, USS,
    UYI, UYU, UZS, VEB, VED, VEF, VES, VND, VUV, WST, YER, YUM,
    ZAR, ZMK, ZMW, ZWD, ZWG, ZWL, ZWN, ZWR;

    /**
     * Number of digits after the decimal separator of an amount in this currency.
     */
    val fractionDigits: Int
        get() = toJavaCurrency().defaultFractionDigits.coerceAtLeast(0)

    /**
     * Currency.getInstance throws IllegalArgumentException for a code the running JDK does not
     * know, so fractionDigits throws for such a constant as well.
     */
    fun toJavaCurrency(): Currency = Currency.getInstance(name)
}

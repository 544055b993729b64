/*
 * Parses a raw phone string once, in the init block, using libphonenumber with the given region or
 * else the current country. It stores the results: validity, national digits, country code,
 * region, and the E.164, international and national formats. toDisplayString and toString then
 * only choose among these stored values.
 */
package com.velmeren.isskit.Helpers

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

class ICPhoneNumber(private val raw: String?, defaultRegion: String?) {
    val isValid: Boolean
    val nationalNumber: String
    val countryCode: Int?
    val countryTwoLetterISOCode: String?
    val e164: String?
    val formattedInternational: String?
    val formattedNational: String?

    override fun toString(): String = e164 ?: nationalNumber

    fun toDisplayString(): String {
        if (!isValid) {
            return raw ?: ""
        }

        // Uses the national format when the number's region matches the current country and the
        // international format otherwise; a parsed US number shown while the current country is US
        // comes out national.
        return when (countryTwoLetterISOCode) {
            LocalizationManager.currentCountryTwoLetterIsoCode -> {
                formattedNational ?: nationalNumber
            }
            else -> {
                formattedInternational ?: nationalNumber
            }
        }
    }

    init {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val countryCodeToUse = defaultRegion ?: LocalizationManager.currentCountryTwoLetterIsoCode

        val phoneNumber = try {
            phoneUtil.parse(raw, countryCodeToUse)
        } catch (e: NumberParseException) {
            LogManager.log("ICPhoneNumber: '$raw' is not a valid phone number (${e.errorType})")
            null
        }

        // Accepts what the library calls valid, plus any number with country code 1 whose national
        // number has ten digits and starts with 555.
        isValid = phoneNumber != null &&
                (phoneUtil.isValidNumber(phoneNumber) ||
                        (phoneNumber.countryCode == 1 && phoneNumber.nationalNumber.toString().length == 10 && phoneNumber.nationalNumber.toString().startsWith("555")))
        // Falls back to the raw text when parsing failed, or to an empty string when the input was
        // null.
        nationalNumber = phoneNumber?.nationalNumber?.toString() ?: raw ?: ""
        countryCode = phoneNumber?.countryCode
        countryTwoLetterISOCode = phoneNumber?.let {
            phoneUtil.getRegionCodeForCountryCode(it.countryCode)
        } ?: countryCodeToUse
        // These formats are filled whenever parsing succeeded, even when isValid is false.
        e164 = phoneNumber?.let { phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164) }
        formattedInternational = phoneNumber?.let { phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) }
        formattedNational = phoneNumber?.let { phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) }
    }
}

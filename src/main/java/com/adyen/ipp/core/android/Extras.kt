/*
 * Moves typed values in and out of Android Bundles and Intents. The read helpers wrap the androidx
 * compat getters. The write helpers store a Parcelable or a list of them under the type's simple
 * name, which is also the default key on the Bundle readers, so a round trip needs no key. A
 * Kotlin Result is written to either the error key or the value key, and toKotlinNullableResult or
 * toKotlinResult turns it back. Every toBundle creates its Bundle through the shared
 * bundleBuilder, which setExtrasBundleBuilder can replace.
 */
package com.adyen.ipp.core.android

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import java.io.Serializable

const val BUNDLE_EXTRA_RESULT_VALUE = "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE"
const val BUNDLE_EXTRA_RESULT_ERROR = "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR"

private val defaultBundleBuilder: () -> Bundle = { Bundle() }

// Extractor for results that carry no value.
val unitExtractor: Bundle.(String) -> Unit = {}

/**
 * The setter is private, so setExtrasBundleBuilder is the only way to change this; any change
 * affects every later toBundle call.
 */
var bundleBuilder: () -> Bundle = defaultBundleBuilder
    private set

// Passing null restores the default builder.
fun setExtrasBundleBuilder(builder: (() -> Bundle)?) {
    bundleBuilder = builder ?: defaultBundleBuilder
}

inline fun <reified T : Parcelable> Intent.parcelableExtra(key: String): T? {
    return IntentCompat.getParcelableExtra(this, key, T::class.java)
}

/**
 * requireNotNull throws when T has no simple name, as with anonymous classes.
 */
inline fun <reified T : Parcelable> Bundle.parcelableExtra(
    key: String = requireNotNull(T::class.simpleName)
): T? {
    return BundleCompat.getParcelable(this, key, T::class.java)
}

/**
 * A missing key gives an empty list rather than null.
 */
inline fun <reified T : Parcelable> Bundle.parcelableListExtra(
    key: String = requireNotNull(T::class.simpleName)
): List<T> {
    return BundleCompat.getParcelableArrayList(this, key, T::class.java)
        ?: emptyList()
}

/**
 * Throws IllegalArgumentException when the key is absent or holds another type.
 */
inline fun <reified T : Parcelable> Intent.requireParcelableExtra(key: String): T =
    requireNotNull(IntentCompat.getParcelableExtra(this, key, T::class.java))

inline fun <reified T : Parcelable> Bundle.requireParcelableExtra(
    key: String = requireNotNull(T::class.simpleName)
): T = requireNotNull(BundleCompat.getParcelable(this, key, T::class.java))

inline fun <reified T : java.io.Serializable> Intent.serializableExtra(key: String): T? {
    return IntentCompat.getSerializableExtra(this, key, T::class.java)
}

inline fun <reified T : java.io.Serializable> Bundle.serializableExtra(key: String): T? {
    return BundleCompat.getSerializable(this, key, T::class.java)
}

/**
 * Two classes with the same simple name in different packages share one key, so the second put
 * overwrites the first.
 */
inline fun <reified T : Parcelable> T.toBundle(): Bundle {
    return bundleBuilder.invoke().apply {
        putParcelable(requireNotNull(T::class.simpleName), this@toBundle)
    }
}

inline fun <reified T : Parcelable> List<T>.toBundle(): Bundle {
    return bundleBuilder.invoke().apply {
        putParcelableArrayList(requireNotNull(T::class.simpleName), ArrayList(this@toBundle))
    }
}

/**
 * Sets the Bundle's class loader to the one that loaded the instance's class, so later unparceling
 * resolves classes through it.
 */
fun Bundle.withClassLoaderOf(instance: Any): Bundle {
    return apply { classLoader = instance::class.java.classLoader }
}

@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Result<T>.toBundle(): Bundle {
    val extras = bundleBuilder.invoke()

    val error = exceptionOrNull()
    if (error != null) {
        extras.putSerializable(BUNDLE_EXTRA_RESULT_ERROR, error)
        return extras
    }

    // The order of branches matters: Bundle comes before Parcelable, CharSequence comes before
    // Serializable, and Array comes before Serializable. Null is stored as an explicit null string
    // so the key still exists. A List keeps only its Parcelable elements, so [p1, "x", p2] becomes
    // [p1, p2].
    when (val value = getOrNull()) {
        null -> extras.putString(BUNDLE_EXTRA_RESULT_VALUE, null)
        Unit -> extras.putString(BUNDLE_EXTRA_RESULT_VALUE, "com.adyen.ipp.core.android.UNIT")
        is Boolean -> extras.putBoolean(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Byte -> extras.putByte(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Char -> extras.putChar(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Double -> extras.putDouble(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Float -> extras.putFloat(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Int -> extras.putInt(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Long -> extras.putLong(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Short -> extras.putShort(BUNDLE_EXTRA_RESULT_VALUE, value)

        is Bundle -> extras.putBundle(BUNDLE_EXTRA_RESULT_VALUE, value)
        is CharSequence -> extras.putCharSequence(BUNDLE_EXTRA_RESULT_VALUE, value)
        is Parcelable -> extras.putParcelable(BUNDLE_EXTRA_RESULT_VALUE, value)

        is BooleanArray -> extras.putBooleanArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is ByteArray -> extras.putByteArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is CharArray -> extras.putCharArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is DoubleArray -> extras.putDoubleArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is FloatArray -> extras.putFloatArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is IntArray -> extras.putIntArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is LongArray -> extras.putLongArray(BUNDLE_EXTRA_RESULT_VALUE, value)
        is ShortArray -> extras.putShortArray(BUNDLE_EXTRA_RESULT_VALUE, value)

        is List<*> -> extras.putParcelableArrayList(
            BUNDLE_EXTRA_RESULT_VALUE,
            ArrayList(value.filterIsInstance<Parcelable>())
        )

        is Array<*> -> {
            // String is tested before CharSequence so string arrays use putStringArray. Other
            // Serializable element types are stored whole, so an Array<Int> with component Integer
            // goes through putSerializable. An Array<Any> has Object as its component and throws.
            val componentType = value::class.java.componentType!!
            when {
                Parcelable::class.java.isAssignableFrom(componentType) -> {
                    extras.putParcelableArray(
                        BUNDLE_EXTRA_RESULT_VALUE,
                        value as Array<Parcelable>
                    )
                }
                String::class.java.isAssignableFrom(componentType) -> {
                    extras.putStringArray(BUNDLE_EXTRA_RESULT_VALUE, value as Array<String>)
                }
                CharSequence::class.java.isAssignableFrom(componentType) -> {
                    extras.putCharSequenceArray(
                        BUNDLE_EXTRA_RESULT_VALUE,
                        value as Array<CharSequence>
                    )
                }
                Serializable::class.java.isAssignableFrom(componentType) -> {
                    extras.putSerializable(BUNDLE_EXTRA_RESULT_VALUE, value as Serializable)
                }
                else -> throw IllegalArgumentException(
                    "Illegal value array type ${componentType.canonicalName} for key \"$BUNDLE_EXTRA_RESULT_VALUE\""
                )
            }
        }

        is Serializable -> extras.putSerializable(BUNDLE_EXTRA_RESULT_VALUE, value)
        is IBinder -> extras.putBinder(BUNDLE_EXTRA_RESULT_VALUE, value)
        else -> error("Unsupported value type for key `$BUNDLE_EXTRA_RESULT_VALUE`!")
    }
    return extras
}

/**
 * The error key is checked first, so a Bundle holding both keys always yields a failure.
 * requireNotNull throws if the stored error is not a Throwable. When no error key is present, the
 * valueExtractor alone decides what an absent value key means.
 */
fun <T> Bundle.toKotlinNullableResult(valueExtractor: (Bundle, String) -> T): Result<T> {
    return if (containsKey(BUNDLE_EXTRA_RESULT_ERROR)) {
        Result.failure(
            requireNotNull(
                BundleCompat.getSerializable(
                    this,
                    BUNDLE_EXTRA_RESULT_ERROR,
                    Throwable::class.java
                )
            )
        )
    } else {
        Result.success(valueExtractor(this, BUNDLE_EXTRA_RESULT_VALUE))
    }
}

fun <T : Any> Bundle.toKotlinResult(valueExtractor: (Bundle, String) -> T?): Result<T> {
    // mapCatching turns the IllegalStateException from error() into a failure, so a null value
    // returns Result.failure instead of throwing.
    return toKotlinNullableResult(valueExtractor).mapCatching {
        it ?: error("Result value cannot be null!")
    }
}

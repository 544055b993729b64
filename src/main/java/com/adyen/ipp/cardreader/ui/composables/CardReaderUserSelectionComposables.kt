/*
 * Declares native composable functions named a and factories that wrap them as lambdas; each
 * (Composer, Int) factory captures the title, the optional onClick and changed, then forwards them
 * ahead of the Composer and flags it receives.
 */
package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.runtime.Composer
import com.selrifen.annotation.FunctionGroup
import app.assetbridge.Loader

// Loads the native implementations of the functions declared in this file.
private val nativeFunctions = Loader.l(1448752848)

// Lambda factories used by the native implementations.

private fun `$solviza$C05190544`(title: String, changed: Int): Function2<Composer, Int, Unit> =
    { composer, flags -> a(title, changed, composer, flags) }

private fun `$solviza$C327dcc70`(
    title: String,
    onClick: Function0<*>,
    changed: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> a(title, onClick, changed, composer, flags) }

/**
 * Defers a call to the one-argument a with the captured onClick until the returned Function0<Unit>
 * is invoked.
 */
private fun `$solviza$C948b3347`(onClick: Function0<*>): Function0<Unit> =
    { a(onClick) }

external fun a(title: String, changed: Int, composer: Composer, flags: Int): Unit

external fun a(title: String, onClick: Function0<*>, changed: Int, composer: Composer, flags: Int): Unit

external fun a(onClick: Function0<*>): Unit

/**
 * The annotated overloads take the Composer before changed and have no trailing flags, so they
 * differ in arity from the factory targets.
 */
@FunctionGroup(name = "speed")
external fun a(title: String, composer: Composer, changed: Int)

@FunctionGroup(name = "speed")
external fun a(title: String, onClick: () -> Unit, composer: Composer, changed: Int)

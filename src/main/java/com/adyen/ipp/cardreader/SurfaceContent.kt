package com.adyen.ipp.cardreader

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * Material 3 Surface with all its defaults around [content]. The lowered preview lambdas in Java
 * call it here: the library's Surface has a JVM name with '-', which Java cannot write.
 */
@Composable
fun DefaultSurface(content: @Composable () -> Unit) = Surface(content = content)

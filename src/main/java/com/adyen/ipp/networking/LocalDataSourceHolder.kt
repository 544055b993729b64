/*
 * Wraps a LocalDataSource behind native read and write operations, some suspending with a name and
 * one taking an explicit ContinuationImpl. Construction makes two native calls in order: the first
 * builds a state array from the source, the second applies that array to the new holder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class LocalDataSourceHolder {
  /**
   * No Kotlin code here assigns this, so reading it before any assignment throws
   * UninitializedPropertyAccessException.
   */
  public lateinit var dataSource: LocalDataSource

  public constructor(source: LocalDataSource) {
    val state = `$ipp_n$Be59513ee`(source)
    `$ipp_n$Ee59513ee`(this, state)
  }

  public external suspend fun read(name: String): Any?

  public external fun readCached(continuation: ContinuationImpl): Any?

  public external suspend fun write(name: String): Any?

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-1386250751)
    }

    @JvmStatic
    private external fun `$ipp_n$Be59513ee`(source: LocalDataSource): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$Ee59513ee`(target: Any?, state: Any?)
  }
}

/*
 * Per-environment settings: an API base URL, a VGS host name, path and vault ID, a VGS production
 * flag, and an S3 bucket name.
 */
package com.fenvevo.tapi.sdk.data.model

enum class Environment(
    val apiBaseUrl: String,
    val vgsHostName: String,
    val vgsPath: String,
    val vgsVaultID: String,
    val isVgsProduction: Boolean,
    val s3Bucket: String
) {
  /**
   * Both entries share vgsPath and differ in hosts, vault ID, bucket and isVgsProduction, which is
   * false only here.
   */
  STAGING(
      apiBaseUrl = "https://edge.staging-host.example/",
      vgsHostName = "pay-vgs.staging-host.example",
      vgsPath = "/pay/api/v1/card/keyed",
      vgsVaultID = "<VGS_STAGING_VAULT_ID>",
      isVgsProduction = false,
      s3Bucket = "tapi-sdk-android-logs-staging"
  ),
  PRODUCTION(
      apiBaseUrl = "https://edge.production-host.example/",
      vgsHostName = "pay-vgs.production-host.example",
      vgsPath = "/pay/api/v1/card/keyed",
      vgsVaultID = "<VGS_PRODUCTION_VAULT_ID>",
      isVgsProduction = true,
      s3Bucket = "tapi-sdk-android-logs-production"
  )
}

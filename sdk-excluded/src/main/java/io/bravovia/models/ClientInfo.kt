/*
 * Describes the host application: its package id, its ClientFeatures flags, the lists of granted
 * and requested permissions, and an optional version code and name. The Factory gathers these from
 * a Context. It reads package info once with flag 0 and hands the permission lookups to
 * PermissionManager.
 */
package io.bravovia.models

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.bravovia.extensions.getCompatVersionCode
import io.bravovia.extensions.getPackageInfo
import io.bravovia.managers.PermissionManager

@JsonClass(generateAdapter = true)
data class ClientInfo(
    @Json(name = "appId") val appId: String,
    @Json(name = "features") val features: ClientFeatures,
    @Json(name = "permissions") val permissions: List<String>,
    @Json(name = "requestedPermissions") val requestedPermissions: List<String>,
    @Json(name = "version") val version: Long?,
    @Json(name = "versionName") val versionName: String?
) {
    companion object Factory {
        fun fromContext(context: Context): ClientInfo {
            // When this package info is null, version and versionName are left null instead of
            // failing the whole build.
            val packageInfo = context.getPackageInfo(0)

            return ClientInfo(
                appId = context.packageName,
                features = ClientFeatures.fromContext(context),
                permissions = PermissionManager.getGranted(context),
                requestedPermissions = PermissionManager.get(context),
                version = packageInfo?.getCompatVersionCode(),
                versionName = packageInfo?.versionName
            )
        }
    }
}

/*
 * Holds the body of a consent update: the asset key, the consent data and the device identifier.
 * create() is the coroutine path that fills uid.
 */
package io.bravovia.consent.models

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.bravovia.identifier.IdentifierManager

@JsonClass(generateAdapter = true)
internal data class ConsentRequest(
    @Json(name = "asset") val asset: String,
    @Json(name = "consent") val consent: ConsentData,
    @Json(name = "uid") val uid: String
) {
    companion object {
        /**
         * Suspends while the identifier is fetched, then uses its id as uid.
         */
        suspend fun create(context: Context, asset: String, consent: ConsentData): ConsentRequest {
            val identifier = IdentifierManager.fetch(context)
            return ConsentRequest(asset, consent, identifier.id)
        }
    }
}

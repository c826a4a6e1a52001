/*
 * Declares the Retrofit endpoints for sending a consent update and fetching consent settings. Both
 * calls are suspend functions that return a nullable Response.
 */
package io.bravovia.consent.service

import io.bravovia.api.models.Response
import io.bravovia.consent.models.ConsentRequest
import io.bravovia.consent.models.ConsentSettings
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ConsentService {

    /**
     * Sends the ConsentRequest as the request body. The response payload is untyped.
     */
    @POST("consent/update")
    suspend fun updateConsent(
        @Body request: ConsentRequest
    ): Response<Any>?

    @GET("consent/settings")
    suspend fun fetchSettings(
        @Query("asset") assetKey: String,
        @Query("locale") locale: String
    ): Response<ConsentSettings>?
}

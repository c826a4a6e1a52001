/*
 * Holds seven string values; as a data class it has field-wise equality and copy.
 */
package com.raltatia

data class ApiSecret(
    val hmac: String,
    val id: String,
    val secret: String,
    val code: String,
    val sentryUrl: String,
    val apiEndpoint: String,
    val dataEndpoint: String
)

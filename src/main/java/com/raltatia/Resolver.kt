/*
 * Hostname lookup contract: resolve gives an IP and host pair, or null.
 */
package com.raltatia

interface Resolver {
    data class Result(val ip: String, val host: String)

    fun resolve(hostname: String): Result?
}

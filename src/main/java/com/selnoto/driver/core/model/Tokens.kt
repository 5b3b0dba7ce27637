/*
 * Access and refresh tokens with lifetime in seconds; isNewUser defaults to null.
 */
package com.selnoto.driver.core.model

data class Tokens(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSec: Int,
    val user: UserRef,
    val isNewUser: Boolean? = null,
)

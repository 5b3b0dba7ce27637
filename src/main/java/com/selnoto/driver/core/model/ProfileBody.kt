/*
 * Groups names, an optional email, a service city and a Vehicle; only email may be null.
 */
package com.selnoto.driver.core.model

data class ProfileBody(
    val firstName: String,
    val lastName: String,
    val email: String?,
    val serviceCity: String,
    val vehicle: Vehicle,
)

/*
 * Immutable user reference; role is a free-form string, so no fixed set of roles is enforced.
 */
package com.selnoto.driver.core.model

data class UserRef(val id: String, val role: String)

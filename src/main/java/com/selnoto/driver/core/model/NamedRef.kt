/*
 * Holds an id, code and name, with category defaulting to null when omitted.
 */
package com.selnoto.driver.core.model

data class NamedRef(
    val id: String,
    val code: String,
    val name: String,
    val category: String? = null,
)

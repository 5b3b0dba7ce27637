/*
 * Holds a driver document's id, type and status, plus an optional rejectReason.
 */
package com.selnoto.driver.core.model

data class DriverDocument(val id: String, val type: String, val status: String, val rejectReason: String?)

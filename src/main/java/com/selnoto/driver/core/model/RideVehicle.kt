/*
 * Immutable vehicle details where each field, the plate included, may be null.
 */
package com.selnoto.driver.core.model

data class RideVehicle(val make: String?, val model: String?, val color: String?, val plateNumber: String?)

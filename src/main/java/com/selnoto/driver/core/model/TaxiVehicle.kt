/*
 * Vehicle description where make, model and colour may each be null.
 */
package com.selnoto.driver.core.model

data class TaxiVehicle(val make: String?, val model: String?, val color: String?)

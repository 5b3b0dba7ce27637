/*
 * Wraps a list of CustomerRide items in one immutable value.
 */
package com.selnoto.driver.core.model

data class RideList(val items: List<CustomerRide>)

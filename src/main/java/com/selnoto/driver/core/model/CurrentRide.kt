package com.selnoto.driver.core.model

// The customer's ride envelope the API returns; `trip` is nullable.
data class CurrentRide(val trip: CustomerRide?)

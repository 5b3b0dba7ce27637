/*
 * Immutable value holder pairing a TourCounts value with a list of Trip items.
 */
package com.selnoto.driver.core.model

data class Tours(val counts: TourCounts, val items: List<Trip>)

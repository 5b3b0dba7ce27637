/*
 * Tour totals: overall, plus upcoming, active and completed counts as separate fields.
 */
package com.selnoto.driver.core.model

data class TourCounts(val all: Int, val upcoming: Int, val active: Int, val completed: Int)

package com.selnoto.driver.core.model

// The API returns enveloped current trip as `{ trip: Trip | null }`.
data class CurrentTrip(val trip: Trip?)

package com.selnoto.driver.core.model

/** Recorded route points. */
data class Route(val points: List<RoutePoint>)

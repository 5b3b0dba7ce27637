/*
 * Wraps a list of PointBody values in one object under points.
 */
package com.selnoto.driver.core.model

data class PointsBody(
    val points: List<PointBody>,
)

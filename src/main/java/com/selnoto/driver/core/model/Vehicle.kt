/*
 * Immutable vehicle description where year is an Int and every other field is a String.
 */
package com.selnoto.driver.core.model

data class Vehicle(
    val make: String, val model: String, val color: String,
    val plateNumber: String, val year: Int
)

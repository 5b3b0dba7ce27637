/*
 * Generic wrapper holding a single list of items of type T.
 */
package com.selnoto.driver.core.model

data class Items<T>(val items: List<T>)

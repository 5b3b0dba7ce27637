/*
 * Holds one page of items with its page number, page size and a total count.
 */
package com.selnoto.driver.core.model

data class Page<T>(
    val items: List<T>,
    val page: Int,
    val pageSize: Int,
    val total: Int,
)

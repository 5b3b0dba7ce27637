/*
 * Pairs a list of EarningsDay rows with one EarningsTotals summary.
 */
package com.selnoto.driver.core.model

data class Earnings(val days: List<EarningsDay>, val totals: EarningsTotals)

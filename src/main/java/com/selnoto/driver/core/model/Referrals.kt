/*
 * Immutable referral summary: a code, a count and two cent amounts.
 */
package com.selnoto.driver.core.model

data class Referrals(val referralCode: String, val referredCount: Int, val earnedCents: Long, val bonusPerReferralCents: Long)

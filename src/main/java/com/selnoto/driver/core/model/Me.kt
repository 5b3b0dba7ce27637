/*
 * Immutable data holder for one driver account: identity, approval state, vehicle, documents,
 * service types, wallet amounts in cents and counters, plus a display name derived from the two
 * name fields.
 */
package com.selnoto.driver.core.model

data class Me(
    val id: String,
    val phone: String?,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val serviceCity: String,
    val approvalStatus: String,
    val rejectReason: String?,
    val isOnline: Boolean,
    val referralCode: String,
    val referralsCount: Int,
    val rating: Double,
    val ratingCount: Int,
    val vehicle: Vehicle?,
    val documents: List<DriverDocument>,
    val requiredDocuments: List<String>,
    val serviceTypes: List<DriverServiceType>,
    val walletBalanceCents: Long,
    val minWalletBalanceCents: Long,
    val unreadNotifications: Int,
    val pendingChangeRequest: PendingChange?,
    val supportPhone: String,
) {
    /**
     * Recomputed on each read: the names are joined by one space and the ends trimmed, so "Ana"
     * with an empty lastName gives "Ana", not "Ana ".
     */
    val fullName: String get() = "$firstName $lastName".trim()
}

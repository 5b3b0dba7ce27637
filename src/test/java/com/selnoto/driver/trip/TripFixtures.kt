/*
 * Supplies the JSON fixtures shared by the trip tests: RATES, a full trip from tripJson, and an
 * optional parcel from parcelJson. The parameters change only the fields the tests vary, and
 * everything else is fixed. Tests depend on these values, such as the 250.00 ETB total and the
 * 9.0, 38.7 pickup.
 */
package com.selnoto.driver.trip


/**
 * Commission is 1,000 basis points, which is 10%; with no tiers every km costs 2,000 cents.
 */
const val RATES = """{"baseFareCents":5000,"perKmCents":2000,"perMinCents":100,"minFareCents":5000,
"commissionBps":1000,"distanceTiers":null,"freeWaitingSec":0,"waitSpeedKmh":5,"waitAfterSec":60}"""

/**
 * In the stored figures, 8 km × 2,000 = 16,000 distance fare, and a 2,500 commission (10% of the
 * 25,000 total) leaves 22,500 net. fixed and parcel are inserted raw, so null becomes JSON null.
 */
fun tripJson(id: String = "t1", status: String = "IN_PROGRESS", payment: String = "CASH", fixed: Long? = null, parcel: String? = null) =
    """{"id":"$id","code":"K7","kind":"STREET","status":"$status","serviceType":{"id":"s1","code":"TAXI","name":"Taxi"},
    "passengerName":"Sara","passengerPhone":"+251911222333","passengerCount":1,"pickupAddress":"Bole","pickupLat":9.0,
    "pickupLng":38.7,"dropoffAddress":"Piassa","dropoffLat":9.03,"dropoffLng":38.75,"scheduledAt":null,"stops":null,
    "notes":null,"paymentMethod":"$payment","rates":$RATES,"estimatedFareCents":20000,"distanceMeters":8000,
    "durationSec":1500,"waitingSec":120,"baseFareCents":5000,"distanceFareCents":16000,"waitingFareCents":1000,
    "totalFareCents":25000,"commissionCents":2500,"netEarningsCents":22500,"passengerRating":5,
    "requestedAt":"2026-01-05T08:00:00Z","expiresAt":null,"acceptedAt":null,"arrivedAt":null,"startedAt":null,
    "completedAt":"2026-01-05T08:30:00Z","cancelledAt":null,"cancelReason":null,"fixedFareCents":$fixed,"delivery":$parcel}"""

fun parcelJson(payer: String, codCents: Long) =
    """{"senderName":"Hana","senderPhone":null,"recipientName":"Yonas","recipientPhone":"+251911444555",
    "itemDescription":"Books","size":"MEDIUM","fragile":true,"farePayer":"$payer","codAmountCents":$codCents,
    "codStatus":"PENDING","proofMethod":null,"hasProofPhoto":false,"codeAttemptsLeft":3,"pickedUpAt":null,"deliveredAt":null}"""

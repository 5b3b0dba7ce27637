package com.selnoto.driver.core.model

/**
 * Package-delivery details of a job.
 */
data class DeliveryInfo(
  val senderName: String,
  val senderPhone: String?,
  val recipientName: String,
  val recipientPhone: String?,
  val itemDescription: String,
  val size: String,
  val fragile: Boolean,
  /** Who pays the fare — `SENDER` or `RECIPIENT`. */
  val farePayer: String,
  /** Cash-on-delivery amount collected on top of the fare. */
  val codAmountCents: Long,
  val codStatus: String,
  val proofMethod: String?,
  val hasProofPhoto: Boolean,
  /** Recipient-code tries left. */
  val codeAttemptsLeft: Int,
  val pickedUpAt: String?,
  val deliveredAt: String?,
) {
  /** Due when the box is collected — the fare, when the SENDER pays it. */
  fun dueAtPickupCents(fareCents: Long): Long =
    if (farePayer == "SENDER") fareCents else 0

  /** Due at handover — the fare (when the RECIPIENT pays it) plus any COD amount. */
  fun dueOnDeliveryCents(fareCents: Long): Long =
    ((if (farePayer == "RECIPIENT") fareCents else 0L) + codAmountCents)
}

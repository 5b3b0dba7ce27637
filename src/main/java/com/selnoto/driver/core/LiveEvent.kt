package com.selnoto.driver.core

import org.json.JSONObject

/** A realtime event: its name and JSON payload. */
data class LiveEvent(val name: String, val data: JSONObject)

package com.selnoto.driver.core

/** Typed API failure; carries the backend `{ status, code, message }`. */
class ApiException(val status: Int, val code: String, message: String) : Exception(message)

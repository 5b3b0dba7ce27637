/*
 * Error body from the API; message is typed Any to accept any value.
 */
package com.selnoto.driver.core.model

data class ApiErrorBody(val code: String?, val message: Any?)

/*
 * Maps each stop to its name as a CharSequence.
 */
package com.selnoto.driver.ui.trip

import com.selnoto.driver.core.model.Stop

internal object StopNameSelector : (Stop) -> CharSequence {
    override fun invoke(it: Stop): CharSequence = it.name
}

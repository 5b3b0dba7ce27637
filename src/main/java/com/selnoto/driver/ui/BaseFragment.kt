package com.selnoto.driver.ui

import androidx.fragment.app.Fragment
import com.selnoto.driver.core.Api
import com.selnoto.driver.core.ApiException
import kotlinx.coroutines.Job

/** Fragment owning a shared Api call on its view lifecycle. */
abstract class BaseFragment : Fragment() {
    /**
     * Bound to the view lifecycle, so the call is cancelled when the view is destroyed. Call only
     * while the view exists.
     */
    fun api(block: suspend Api.() -> Unit, onError: ((ApiException) -> Unit)? = null): Job =
        viewLifecycleOwner.callApi(requireContext(), block, onError)
}

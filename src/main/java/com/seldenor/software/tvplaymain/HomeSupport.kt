package com.seldenor.software.tvplaymain

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/** Registration helpers the home screen calls. */
object ActivityEvents {
    /** Registers a back-press callback that lives as long as the activity. */
    @JvmStatic
    fun register(activity: ComponentActivity, callback: OnBackPressedCallback) =
        activity.onBackPressedDispatcher.addCallback(activity, callback)
}

/** registerForActivityResult under the name the home screen uses. */
fun <I, O> ComponentActivity.registerForResult(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> = registerForActivityResult(contract, callback)

/** The elements of a JSON array, in order. */
val JsonArray.elements: List<JsonElement>
    get() = asList()

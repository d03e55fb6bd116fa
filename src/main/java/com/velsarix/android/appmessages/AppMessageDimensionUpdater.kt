/*
 * Applies the page's reported size to the message controller. It is given a JSON string, follows
 * the paths rect.height and rect.width through nested objects, and converts each found value from
 * dp to px. Height is applied first, keeping the current width, and then width is applied. The Ref
 * holding the current key is shared with JsonHeightReader or JsonWidthReader, which read the final
 * key. A requestLayout on the web view ends every call.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.PNHelpers
import com.velsarix.android.util.JsonUtils
import kotlinx.serialization.json.JsonObject
import kotlin.jvm.internal.Ref

/** Applies the message size reported by the page's meta data */
class AppMessageDimensionUpdater(
    private val controller: AppMessageController
) : (String) -> Unit {

    override fun invoke(measurements: String) {
        try {
            val measured = JsonUtils.json.decodeFromString(JsonObject.serializer(), measurements)

            // Walk the key path down through nested objects and read the value at its end
            val height: Double? = run {
                if (!"rect.height".isBlank()) {
                    val keys = "rect.height".split('.').toMutableList()
                    val iterator = Ref.ObjectRef<String?>()

                    // Tracing rect.height: the cursor starts at "rect" with ["height"] left, steps
                    // into measured["rect"], then reads "height" there. If "rect" is absent or not
                    // an object, the loop breaks and the result is null.
                    iterator.element = keys.removeFirstOrNull()
                    var previousElement: Any? = measured

                    while (iterator.element != null) {
                        val jsonObject = previousElement as? JsonObject ?: break

                        if (keys.isEmpty()) {
                            // A missing key, JSON null or non-numeric value becomes null here, so
                            // that dimension is left unchanged and the other one is still tried.
                            return@run runCatching { JsonHeightReader(jsonObject, iterator).invoke() }.getOrNull()
                        }

                        previousElement = jsonObject[iterator.element as String]
                        iterator.element = keys.removeFirstOrNull()
                    }
                }
                null
            }
            height?.let {
                // The fraction is cut off before conversion: 120.7 is treated as 120 dp.
                controller.setDimensions(controller.width, PNHelpers.dpToPx(it.toInt()).toInt())
            }

            val width: Double? = run {
                if (!"rect.width".isBlank()) {
                    val keys = "rect.width".split('.').toMutableList()
                    val iterator = Ref.ObjectRef<String?>()

                    iterator.element = keys.removeFirstOrNull()
                    var previousElement: Any? = measured

                    while (iterator.element != null) {
                        val jsonObject = previousElement as? JsonObject ?: break

                        if (keys.isEmpty()) {
                            return@run runCatching { JsonWidthReader(jsonObject, iterator).invoke() }.getOrNull()
                        }

                        previousElement = jsonObject[iterator.element as String]
                        iterator.element = keys.removeFirstOrNull()
                    }
                }
                null
            }
            width?.let {
                controller.setDimensions(PNHelpers.dpToPx(it.toInt()).toInt(), controller.height)
            }
        } catch (e: Exception) {
            // A malformed string lands here, so neither dimension changes, but the layout request
            // below still runs.
            e.printStackTrace()
        }

        controller.webView.requestLayout()
    }
}

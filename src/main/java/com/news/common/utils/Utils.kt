/*
 * Stateless helpers for a news app: parse UTC timestamp strings and turn them into display dates
 * or relative labels, build Retrofit services and decode error bodies, load article images with
 * Glide and fill their caption text, and attach clickable underlined spans. The date path runs
 * string2date first, then either dateTime2String or the minute and hour logic in
 * string2relativeDateString. Each date call makes its own SimpleDateFormat, so no formatter is
 * shared between calls.
 */
package com.news.common.utils

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.news.api.data.bs.article.Image
import com.news.common.svg.SvgSoftwareLayerSetter
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

object Utils {
    private fun dateTime2String(date: Date?): String? {
        // Uses a 12-hour clock with an AM/PM marker, and uppercases the result so month
        // abbreviations print in capitals; a null date gives null.
        val sdf = SimpleDateFormat("MMM d, yyyy | hh:mm a", Locale.US)
        return date?.let { sdf.format(it).uppercase() }
    }

    private fun string2date(string: String): Date? {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The trailing Z in the pattern is a literal, not a zone, so UTC must be set here or the
        // device zone would shift the parsed time.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            sdf.parse(string)
        } catch (e: ParseException) {
            Logger.e(e)
            null
        }
    }

    fun <T> build(
        url: String,
        service: Class<T>,
        factory: Converter.Factory? = null,
        client: OkHttpClient? = null
    ): T {
        val builder = Retrofit.Builder()
                .baseUrl(url)
        // Only a client or factory that is given is added; otherwise the builder's defaults apply.
        if (null != client) builder.client(client)
        if( null != factory ) builder.addConverterFactory(factory)

        return builder.build()
                .create(service)
    }

    fun buildDescription(data: Image): String {
        // A non-empty override wins, and the caption's HTML markup is reduced to plain text.
        val caption = getString(data.captionOverride, data.caption)
        var desc = if (null != caption) Html.fromHtml(caption).toString() else ""
        val credit = getString(data.creditOverride, data.credit)
        if (!TextUtils.isEmpty(credit)) {
            desc += String.format(" (%s)", credit)
        }
        // Trimming drops the leading space when there is no caption, so a credit of X alone gives
        // "(X)".
        return desc.trim()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> convert(
        type: Class<T>,
        factory: Converter.Factory,
        url: String,
        response: Response<*>
    ): T? {
        return try {
            // A throwaway Retrofit with the URL plus a slash exists only to satisfy the factory's
            // signature; the converter turns the error body into the requested type.
            factory.responseBodyConverter(
                type, type.annotations, Retrofit.Builder()
                    .baseUrl("$url/").build()
            )!!.convert(response.errorBody()) as T?
        } catch (e: IOException) {
            Logger.e(e)
            null
        }
    }

    fun date2string(date: Date): String {
        val sdf = SimpleDateFormat("MMM d, yyyy", Locale.US)
        return sdf.format(date).uppercase()
    }

    fun getDrawableResourceID(context: Context, name: String): Int {
        // Returns 0 when no drawable has that name.
        return context.resources.getIdentifier(name, "drawable", context.applicationInfo.packageName)
    }

    fun getString(overrideStrings: String?, string: String?): String? {
        // An empty override counts as absent, so "" falls back to the second argument.
        return if (TextUtils.isEmpty(overrideStrings)) string else overrideStrings
    }

    fun getText(edit: AppCompatEditText): String? {
        return edit.text?.toString()
    }

    fun <T> ifNull(value: T?, defaultValue: T?): T? {
        return value ?: defaultValue
    }

    fun setImage(fragment: Fragment, view: ImageView, description: TextView?, data: Image?) {
        // With no URL the image view is hidden, and the description view is left as it was.
        if (null == data || TextUtils.isEmpty(data.urlXLarge)) {
            view.visibility = View.GONE
            return
        }
        // SVG is detected by file extension alone and is rendered as a PictureDrawable, while
        // other images get a 1% thumbnail, full disk caching and a crossfade.
        val isSvg = data.urlXLarge?.endsWith(".svg")!!
        if (isSvg) {
            // Nothing loads while the fragment has no context.
            fragment.context?.let {
                Glide.with(it)
                    .`as`(PictureDrawable::class.java)
                    .listener(SvgSoftwareLayerSetter())
                    .load(Uri.parse(data.urlXLarge))
                    .into(view)
            }
        } else {
            fragment.context?.let {
                Glide.with(it)
                    .load(data.urlXLarge)
                    .thumbnail(0.01f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view)
            }
        }
        if( null != description ) {
            val desc = buildDescription(data)
            if (TextUtils.isEmpty(desc)) description.visibility = View.GONE
            else {
                description.text = desc
                description.visibility = View.VISIBLE
            }
        }
    }

    fun setSpan(text: String, phrase: String, spannable: Spannable, action: Runnable) {
        // Exclusive on both ends, so text inserted at the span's edges stays outside it; only the
        // first occurrence of the phrase is covered.
        val flags = 0 or Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        val start = text.indexOf(phrase)
        val end = start + phrase.length
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                action.run()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, start, end, flags)
    }

    fun string2dateTimeString(string: String?): String? {
        if (null == string) {
            Logger.w("Date is invalid.")
            return null
        }
        return dateTime2String(string2date(string))
    }


    fun string2relativeDateString(string: String?): String? {
        if (null == string) {
            Logger.w("Date is invalid.")
            return null
        }
        val date = string2date(string)
        // Elapsed whole minutes, for example 150 gives hours 2 and "2h", while 1500 gives 25 hours
        // and the full date-time.
        val diff = (Date().time - (date?.time ?: 0)) / 60000
        // Anything under one minute reads "Now".
        if (diff == 0L) return "Now"
        if (diff < 60) return String.format(" %dm", diff)
        val hours = diff / 60
        return if (hours < 24)
            String.format("%dh", hours)
        else
            dateTime2String(date)
    }

}

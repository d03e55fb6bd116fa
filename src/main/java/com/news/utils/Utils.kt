package com.news.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.podcast.Episode
import com.lorrebex.api.data.podcast.Series
import com.lorsavan.audio.Album
import com.lorsavan.audio.Track
import com.lorsavan.utils.Logger.Companion.d
import com.lorsavan.utils.Logger.Companion.e
import com.lorsavan.utils.Logger.Companion.w
import com.google.android.material.snackbar.Snackbar
import com.news.R
import com.news.extensions.buildDescription
import com.news.extensions.load
import com.news.extensions.loadImageFromUrl
import com.news.services.AuthFlow
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.apache.commons.lang3.time.DateUtils

object Utils {

  private const val DOMAIN_LAT = "primary-news.example"

  private const val DOMAIN_SDUT = "sister-news.example"

  private val WHITE_SPACE = Pattern.compile("[\\s]")
  private val NON_LATIN = Pattern.compile("[^\\w-]")

  fun baseUrl(urlString: String?) = urlString?.let {
    try {
      val url = URI.create(urlString).toURL()
      url.protocol + "://" + url.authority + "/"
    } catch (ex: Exception) {
      null
    }
  }

  fun <T : Fragment> createFragment(activity: FragmentActivity, type: Class<T>): T? {
    val fa = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    // Returns null when the fragment already in the content frame is of the requested class, so
    // callers can skip replacing it with an identical one.
    if (fa != null && fa::class.java == type) {
      return null
    }

    return try {
      // Needs a public no-argument constructor; any reflection failure is logged and yields null.
      type.getConstructor().newInstance()
    } catch (ex: Exception) {
      e(ex)
      null
    }
  }

  /**
   * Shows a message to the user as a snackbar.
   *
   * @param view       Parent view for the snackbar.
   * @param text       Message string for the snackbar.
   * @param actionText Message for the action button.
   * @param handler    Optional action handler.
   */
  fun showSnackbar(view: View, text: String, actionText: String?, handler: Runnable?) {
    val snackbar = try {
      Snackbar.make(view, text, Snackbar.LENGTH_LONG)
    } catch (ex: IllegalArgumentException) {
      e(ex)
      return
    }

    // The action button is added only when both the label and the handler are given.
    if (actionText != null && handler != null) {
      snackbar.setAction(actionText) { handler.run() }
    }

    snackbar.show()
  }

  private fun dateTime2String(date: Date?): String? =
    date?.let { SimpleDateFormat("MMM d, yyyy | hh:mm a", Locale.US).format(it).uppercase(Locale.getDefault()) }

  private fun dateTime2Time(date: Date?): String? =
    date?.let { SimpleDateFormat("hh:mm a", Locale.US).format(it).uppercase(Locale.getDefault()) }

  fun date2string(date: Date) =
    SimpleDateFormat("MMM d, yyyy", Locale.US).format(date).uppercase(Locale.getDefault())

  /**
   * Example: 2021-01-16T20:10:36.946Z
   */
  private fun string2date(dateTimeString: String): Date? {
    // The trailing Z is matched as a literal, not as a zone offset, so the zone is forced to UTC
    // on the next line; milliseconds must be present or parsing fails and null is returned.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return try {
      dateFormat.parse(dateTimeString)
    } catch (ex: ParseException) {
      e(ex)
      return null
    }
  }

  /**
   * Example: JAN 18, 2021 | 02:04 PM
   *
   * @param dateTimeString String having date and time in ISO 8601 layout.
   * @return Formatted time string for the UI.
   */
  fun string2dateTimeString(dateTimeString: String?) =
    if (dateTimeString == null) {
      w("Date is invalid.")
      null
    } else
      dateTime2String(string2date(dateTimeString))

  fun string2relativeDateString(dateTimeString: String?) =
    if (dateTimeString == null) {
      w("Date is invalid.")
      null
    } else {
      val currentDate = Date()
      val publishDate = string2date(dateTimeString)
      // A publish date that fails to parse counts as epoch 0, so the gap is huge and the result
      // falls through to dateTime2String(null), which yields null rather than a relative label.
      val diff = currentDate.time - (publishDate?.time ?: 0)
      // Whole minutes, truncated: a 59-second-old story gives 0 and shows "Now"; a future date
      // gives a negative count, which is below 60 and shows as negative minutes.
      val minutes = diff / (60 * 1000)
      when {
        minutes == 0L -> "Now"
        minutes < 60L -> String.format(" %dm", minutes)
        // Hours are truncated too: 1439 minutes is 23h, 1440 minutes moves to the full date and
        // time.
        minutes / 60 < 24L -> String.format("%dh", minutes / 60)
        else -> dateTime2String(publishDate)
      }
    }

  /**
   * @param story Parsed API story object.
   * @param date Publish date or date and time text field as an output.
   * @param dateUpdated Data updated date or date and time text field as an output.
   */
  fun setDates(context: Context, story: Story, date: TextView, dateUpdated: TextView) {
    // Hidden first so a recycled view never keeps a previous story's updated text when this story
    // has no later edit.
    dateUpdated.visibility = View.GONE
    val publishDateIso = story.publishDate
    val lastModifiedDateIso = story.publicLastModifiedDate
    lastModifiedDateIso?.let {
      string2date(lastModifiedDateIso)?.let { lastModifiedDate ->
        publishDateIso?.let {
          // If the publish date does not parse, the updated field stays hidden; only the published
          // field below is still set.
          val publishDate = string2date(publishDateIso) ?: return@let

          // An update at or before publishing carries no new information, so the field stays GONE
          // as set at the top.
          if (publishDate == lastModifiedDate || lastModifiedDate.before(publishDate)) {
            // NOTE: Don't show this info if the last modification date is equal to or before the publish date.
            d("Ignore: publish and last edit dates are the same or edit is prior to publish date.")
          } else if (DateUtils.isSameDay(publishDate, lastModifiedDate)) {
            d("Show only time.")
            dateUpdated.visibility = View.VISIBLE
            dateUpdated.text = Html.fromHtml(
              context.getString(
                R.string.updated_date_format,
                dateTime2Time(lastModifiedDate)
              ).uppercase(
                Locale.US
              )
            )
          } else {
            d("Show time & date.")
            dateUpdated.visibility = View.VISIBLE
            dateUpdated.text = Html.fromHtml(
              context.getString(
                R.string.updated_date_format,
                dateTime2String(lastModifiedDate)
              ).uppercase(
                Locale.US
              )
            )
          }
        }
      }
    }

    // Setup the published date field.
    date.text = string2dateTimeString(publishDateIso)
  }

  /**
   * Reads an asset file as a UTF-8 string.
   */
  fun readAsset(context: Context, asset: String) =
    try {
      val inputStream: InputStream = context.assets.open(asset)
      // available() is taken as the whole asset size and a single read() fills the buffer;
      // String(buffer) decodes with the platform charset, which is UTF-8 on Android.
      val size: Int = inputStream.available()
      val buffer = ByteArray(size)
      inputStream.read(buffer)
      inputStream.close()
      String(buffer)
    } catch (ex: IOException) {
      e(ex)
      null
    }

  /**
   * Parses a color string, falling back to the default color resource.
   *
   * @param context Application Context.
   * @param color Color in HEX notation.
   * @param defaultColor Resource identifier for default color.
   */
  fun parseColor(context: Context, color: String?, defaultColor: Int): Int {
    if (color != null) {
      try {
        return Color.parseColor(color)
      } catch (ex: IllegalArgumentException) {
        e(ex)
      }
    }
    d("Using default color as fallback.")
    return ContextCompat.getColor(context, defaultColor)
  }

  /**
   * @param image ImageView asset.
   * @param description Photo caption and description if available.
   * @param imageData Parsed API image resource.
   */
  fun setImage(image: ImageView, item: Image?) = setImage(image, null, item)

  fun setImage(image: ImageView, description: TextView?, imageData: Image?) {
    // Let's prepare the featured image.
    if (imageData == null || TextUtils.isEmpty(imageData.urlXLarge)) {
      // NOTE: Hide UI component if there is no useful data.
      image.visibility = View.GONE
    } else {
      // Set image.
      image.loadImageFromUrl(imageData.urlXLarge)

      // Let's prepare the caption and description for the featured image.
      description?.load(imageData.buildDescription())
    }
  }

  /**
   * Converts a podcast episode to an audio track.
   */
  fun episode2track(episode: Episode) = Track(
    episode.id!!,
    episode.attributes!!.title!!,
    episode.attributes!!.playback!!.downloadUrl!!
  )

  /**
   * Converts a podcast series to an audio album.
   */
  fun series2album(series: Series) = Album(
    series.id!!,
    series.attributes!!.title!!,
    "Metro Daily Podcast",
    series.attributes!!.image!!.url!!
  )

  /**
   * Tells whether ads should be shown for an article with the given audience.
   *
   * @param membership Audience of the article.
   * @param authentication API calls authentication.
   * @return True if ads are required otherwise false.
   */
  fun isAdsRequired(membership: String?, authentication: AuthFlow) =
    if (membership == null || membership.equals("all", true))
      true
    else if (membership.equals("none", true))
      false
    else
      membership.equals("non-subscribers", true) && !authentication.hasArticleAccess()

  /**
   * Tells if the app is in dark mode or not.
   *
   * @param context Application Context.
   * @return Returns true if night mode is turned on for the device.
   */
  fun isDarkMode(context: Context) =
    when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
      Configuration.UI_MODE_NIGHT_NO ->
        // Night mode is not active, we're using the light theme.
        false
      Configuration.UI_MODE_NIGHT_YES ->
        // Night mode is active, we're using dark theme.
        true
      else ->
        // We don't know what mode we're in, assume light theme.
        false
    }

  /**
   * @param input The text to be slugified.
   * @return Slugified text.
   */
  fun normalize(input: String?): String? {
    return input?.let {
      // Every single whitespace character becomes a hyphen, so runs of spaces give runs of
      // hyphens, e.g. "A  b" gives "a--b".
      val nowhitespace = WHITE_SPACE.matcher(it).replaceAll("-")
      // NFD splits accented letters into base letter plus combining mark, and the next step drops
      // the mark, so "é" becomes "e".
      val normalized = Normalizer.normalize(nowhitespace, Normalizer.Form.NFD)
      // Removes everything except word characters and hyphens.
      val slug = NON_LATIN.matcher(normalized).replaceAll("")
      slug.lowercase(Locale.ENGLISH).trim { ch -> ch <= ' ' }
    }
  }

  /**
   * Is this the primary site's URL.
   *
   * @param url Article permalink.
   * @return True if the host contains the primary site's domain otherwise false.
   */
  fun isLaTimes(url: String) =
    Uri.parse(url).host?.contains(DOMAIN_LAT) ?: false

  /**
   * Is this the sister site's URL.
   *
   * @param url Article permalink.
   * @return True if the host contains the sister site's domain otherwise false.
   */
  fun isSdut(url: String) =
    Uri.parse(url).host?.contains(DOMAIN_SDUT) ?: false

  /**
   * @return True if either site's domain is found in the URL otherwise false.
   */
  fun isLorreBex(url: String) = isLaTimes(url) || isSdut(url)
}

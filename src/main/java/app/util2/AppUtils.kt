package app.util2

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.TintTypedArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileVerifier
import androidx.room.RoomDatabase
import androidx.savedstate.SavedStateRegistryOwner
import app.ui3.RepositoryAdapter
import java.util.concurrent.Executor
import java.util.regex.Pattern
import okhttp3.internal.UTC
import alarm.LocaleUtils
import alarm.Preferences
import app.widget.ErrorReporter
import com.sybenia.cryptowidget.R
import com.sybenia.cryptowidget.CryptoWidgetApplication
import com.sybenia.cryptowidget.database.AppDatabase
import com.sybenia.cryptowidget.enums.ThemeSetting
import com.sybenia.cryptowidget.models.exchanges.IExchange
import com.sybenia.cryptowidget.models.exchanges.binance.BinanceExchange
import com.sybenia.cryptowidget.models.exchanges.bitglobal.BitglobalExchange
import com.sybenia.cryptowidget.models.exchanges.bitso.BitsoExchange
import com.sybenia.cryptowidget.models.exchanges.bittrex.BittrexExchange
import com.sybenia.cryptowidget.models.exchanges.coinex.CoinExExchange
import com.sybenia.cryptowidget.models.exchanges.huobi.HuobiExchange
import com.sybenia.cryptowidget.models.exchanges.kraken.KrakenExchange
import com.sybenia.cryptowidget.models.exchanges.kucoin.KuCoinExchange
import com.sybenia.cryptowidget.models.exchanges.tradeogre.TradeOgreExchange
import androidx.room.Room
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Arrays
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Matcher
import kotlin.math.abs

/**
 * Abstract type whose three abstract members have no body here; every concrete helper lives in the
 * companion object, so callers never need an instance to use them.
 */
abstract class AppUtils {

    abstract fun isActive(): Boolean

    abstract fun refresh()

    abstract fun filter(key: String, items: List<*>): List<*>

    companion object {
        // The three lifecycle CreationExtras keys are re-exposed here so createSavedStateHandle
        // can read the registry owner, the store owner and the default arguments out of a
        // CreationExtras.
        @JvmField
        val savedStateRegistryOwnerKey = SAVED_STATE_REGISTRY_OWNER_KEY

        @JvmField
        val viewModelStoreOwnerKey = VIEW_MODEL_STORE_OWNER_KEY

        @JvmField
        val defaultArgsKey = DEFAULT_ARGS_KEY

        /** Diagnostics callback that ignores every report, for profile installs nobody watches. */
        @JvmField
        val silentDiagnostics: ProfileInstaller.DiagnosticsCallback = object : ProfileInstaller.DiagnosticsCallback {
            override fun onDiagnosticReceived(code: Int, data: Any?) {}
            override fun onResultReceived(code: Int, data: Any?) {}
        }

        // One NewInstanceFactory shared by all callers instead of creating a new factory for each
        // ViewModelProvider.
        @JvmField
        val newInstanceFactory = ViewModelProvider.NewInstanceFactory()

        @JvmField
        val colorPrimaryAttrs = intArrayOf(R.attr.colorPrimary)

        // Checked only when enforceMaterialTheme is on and the theme does not declare
        // isMaterialTheme as true; a theme without colorPrimaryVariant then fails the Material
        // check.
        @JvmField
        val colorPrimaryVariantAttrs = intArrayOf(R.attr.colorPrimaryVariant)

        @JvmField
        val STATE_LIST_ANIMATOR_ATTRS =
            intArrayOf(android.R.attr.stateListAnimator)

        // Cookie date parts, as okhttp's Cookie parser matches them
        private val YEAR_PATTERN = Pattern.compile("(\\d{2,4})[^\\d]*")
        // The month names must keep this order and spacing: parseDateMillis turns a match into a
        // month number by dividing its position in this pattern text by four, so jan at position 5
        // gives 1, feb at 9 gives 2 and dec at 49 gives 12.
        private val MONTH_PATTERN = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*")
        // Matches a one- or two-digit token with any trailing non-digits, so 09 or 9th both match,
        // but a four-digit year does not, because its remaining digits cannot be absorbed by the
        // non-digit part.
        private val DAY_OF_MONTH_PATTERN = Pattern.compile("(\\d{1,2})[^\\d]*")
        // Requires all three fields, so a token like 10:18 without seconds is not read as a time;
        // each field allows one or two digits, and the range checks happen later in
        // parseDateMillis.
        private val TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*")

        /**
         * Maps a value from 0 (green) to 1 (red) onto the hue scale.
         *
         * @param percentage value between 0 and 1
         * @return the resulting color
         */
        @JvmStatic
        fun percentToColor(percentage: Float): Int {
            // Maps the input linearly onto hue degrees: 0 gives 120 (green), 0.5 gives 60 (yellow)
            // and 1 gives 0 (red).
            var hue = 120.0f * (1.0f - percentage)
            var saturation = 1.0f
            var value = 0.5f
            // HSL-to-RGB steps with saturation 1 and lightness 0.5: chroma c works out to 1 and
            // the offset m to 0, so each channel ends up full, zero, or x, the ramp inside the
            // current 60-degree sector.
            var c = (1.0f - Math.abs(value * 2 - 1)) * saturation
            var x = c *
                    (1.0f - Math.abs(hue / 60 % 2f - 1.0f))
            var m = value - c * 0.5f
            var red = 0
            var green = 0
            var blue = 0
            // hue / 60 picks the sector; for inputs in 0..1 only sectors 0, 1 and 2 occur. Example
            // 0.75: hue 30, sector 0, x = 1 - |0.5 - 1| = 0.5, giving red 255, green 128
            // (Math.round of 127.5) and blue 0, an orange. A sector that matches no branch leaves
            // all channels at 0.
            when (hue.toInt() / 60) {
                0 -> {
                    red = Math.round(255 * (c + m))
                    green = Math.round(255 * (x + m))
                    blue = Math.round(255 * m)
                }

                1 -> {
                    red = Math.round(255 * (x + m))
                    green = Math.round(255 * (c + m))
                    blue = Math.round(255 * m)
                }

                2 -> {
                    red = Math.round(255 * m)
                    green = Math.round(255 * (c + m))
                    blue = Math.round(255 * (x + m))
                }

                3 -> {
                    red = Math.round(255 * m)
                    green = Math.round(255 * (x + m))
                    blue = Math.round(255 * (c + m))
                }

                4 -> {
                    red = Math.round(255 * (x + m))
                    green = Math.round(255 * m)
                    blue = Math.round(255 * (c + m))
                }

                5 -> {
                    red = Math.round(255 * (c + m))
                    green = Math.round(255 * m)
                    blue = Math.round(255 * (x + m))
                }

                6 -> {
                    red = Math.round(255 * (c + m))
                    green = Math.round(255 * m)
                    blue = Math.round(255 * (x + m))
                }
            }
            // For inputs outside 0..1, x can go negative (hue -30 gives x = -0.5 and a green of
            // -127), so coercion clamps each channel into 0..255 before Color.rgb packs the three
            // with full alpha.
            red = red.coerceIn(0, 255)
            green = green.coerceIn(0, 255)
            blue = blue.coerceIn(0, 255)
            return Color.rgb(
                red,
                green,
                blue
            )
        }

        @JvmStatic

        fun createDecimalFormat(): DecimalFormat {
            // Returns a fresh formatter on every call, so callers can change its fraction digits
            // without affecting others. The cast assumes the default locale's NumberFormat is a
            // DecimalFormat; HALF_UP rounds ties away from zero, so 2.345 with two fraction digits
            // prints as 2.35.
            val decimalFormat: DecimalFormat =
                NumberFormat.getInstance() as DecimalFormat
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            decimalFormat.isGroupingUsed = true
            return decimalFormat
        }

        @JvmStatic
        fun getPrimaryTextColor(activity: Activity): Int {
            // Resolves textColorPrimary through the activity theme, following references, then
            // passes the resolved data to obtainStyledAttributes as a style resource id and reads
            // textColorPrimary at index 0. White is returned when that lookup yields no color, and
            // the array is recycled before the color is returned.
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(
                android.R.attr.textColorPrimary,
                typedValue,
                true
            )
            val a = activity.obtainStyledAttributes(
                typedValue.data, intArrayOf(android.R.attr.textColorPrimary)
            )
            val color = a.getColor(0, Color.WHITE)
            a.recycle()
            return color
        }

        @JvmStatic
        fun getChangeColor(percentChange: Float): Int {
            // The two thresholds are in the same unit as percentChange: a change inside ±0.02
            // returns 0, which as a color int is fully transparent, and from ±0.1 outward the
            // color is fully saturated. Changes in between map onto one half of percentToColor's
            // range each, 0.5 to 1 for falls and 0.5 down to 0 for rises.
            val offset = 0.02
            val saturationFactor = 0.1
            return if (percentChange >= -offset && percentChange <= offset) {
                0
            } else if (percentChange < -offset) {
                // lighter red if close to 0 more intense red if further away
                var percentage = Math.abs(-offset - percentChange)
                // Falls of 0.1 or more are pinned to 1, pure red. Otherwise the distance past the
                // 0.02 dead zone is scaled over the 0.08 span into 0.5..1; for example -0.06 gives
                // 0.04 / 0.08 = 0.5, halved to 0.25, plus 0.5 = 0.75, an orange from
                // percentToColor.
                if (percentChange <= -saturationFactor) {
                    percentage = 1.0
                } else {
                    percentage /= saturationFactor - offset
                    percentage /= 2.0
                    percentage += 0.5
                }
                percentToColor(percentage.toFloat())
            } else if (percentChange > offset) {
                var percentage = 0.0
                // Rises of 0.1 or more give 0, pure green. Otherwise the distance past 0.02 is
                // scaled into 0.5..0 so larger rises get greener; for example 0.06 gives 0.5,
                // halved to 0.25, and 0.5 - 0.25 = 0.25, which percentToColor turns into a
                // yellow-green with red 128 and green 255.
                if (percentChange >= saturationFactor) {
                    percentage = 0.0
                } else {
                    percentage = percentChange - offset
                    percentage /= saturationFactor - offset
                    percentage /= 2.0
                    percentage = 0.5 - percentage
                }
                percentToColor(percentage.toFloat())
            } else {
                return 0
            }
        }

        @JvmStatic
        fun getStringResource(resourceId: Int): String {
            // Looks strings up through LocaleUtils.localizedContext rather than a caller-supplied
            // context, so every helper here that shows text uses that same context; an unknown id
            // throws Resources.NotFoundException.
            return LocaleUtils.localizedContext
                .getString(resourceId)
        }

        @JvmStatic
        fun getStringByName(name: String): String {
            val context = LocaleUtils.localizedContext
            // getIdentifier returns 0 for a name with no string resource in this package, and
            // getString(0) then throws Resources.NotFoundException, so an unknown name fails at
            // this point.
            val resId = context.resources.getIdentifier(
                name, "string", context.packageName
            )
            return context.getString(resId)
        }

        @JvmStatic
        fun getVibrator(): Vibrator {
            val appContext = CryptoWidgetApplication.appContext
            // From API 31 the default vibrator comes from VibratorManager; older releases get the
            // Vibrator straight from the VIBRATOR_SERVICE lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    appContext.getSystemService(
                        Context.VIBRATOR_MANAGER_SERVICE
                    ) as VibratorManager
                return vibratorManager.defaultVibrator
            } else {
                return appContext.getSystemService(
                    Context.VIBRATOR_SERVICE
                ) as Vibrator
            }
        }

        @JvmStatic
        fun getThemedLayout(layoutId: Int): Int {
            val context = Preferences.context
            // Reads the widget theme preference, defaulting to DARK when unset;
            // ThemeSetting.valueOf throws IllegalArgumentException if the stored text is not
            // exactly a ThemeSetting name, and the !! relies on the non-null default passed to
            // getString.
            val widgetTheme =
                ThemeSetting.valueOf(
                    Preferences.sharedPreferences.getString(
                        context.getString(R.string.prefkey_theme_widget),
                        ThemeSetting.DARK.name
                    )!!
                )

            // Maps each of the eight base widget layouts to its dark, light or system-following
            // wrapper. For example price_widget with a LIGHT setting yields
            // wrapper_light_price_widget; any other layout id, or a theme outside the three
            // listed, leaves result null.
            val result = when (layoutId) {
                R.layout.portfolio_big_widget -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_portfolio_big_widget
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_portfolio_big_widget
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_portfolio_big_widget
                    else -> null
                }

                R.layout.portfolio_small_widget -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_portfolio_small_widget
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_portfolio_small_widget
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_portfolio_small_widget
                    else -> null
                }

                R.layout.portfoliobigwidget_ad -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_portfoliobigwidget_ad
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_portfoliobigwidget_ad
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_portfoliobigwidget_ad
                    else -> null
                }

                R.layout.portfoliosmallwidget_ad -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_portfoliosmallwidget_ad
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_portfoliosmallwidget_ad
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_portfoliosmallwidget_ad
                    else -> null
                }

                R.layout.price_widget -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_price_widget
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_price_widget
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_price_widget
                    else -> null
                }

                R.layout.price_widget_ad -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_price_widget_ad
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_price_widget_ad
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_price_widget_ad
                    else -> null
                }

                R.layout.price_widget_error -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_price_widget_error
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_price_widget_error
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_price_widget_error
                    else -> null
                }

                R.layout.price_widget_not_configured -> when (widgetTheme) {
                    ThemeSetting.DARK -> R.layout.wrapper_dark_price_widget_not_configured
                    ThemeSetting.LIGHT -> R.layout.wrapper_light_price_widget_not_configured
                    ThemeSetting.SYSTEM_DEFAULT -> R.layout.wrapper_system_price_widget_not_configured
                    else -> null
                }

                else -> null
            }

            // An unmapped request is reported through ErrorReporter and answered with the
            // system-theme not-configured wrapper, so the caller still gets a layout id to inflate
            // instead of an exception.
            if (result != null) {
                return result
            } else {
                val exception = Exception("No layout found for: $layoutId")
                ErrorReporter.reportError(exception.message, exception)
                return R.layout.wrapper_system_price_widget_not_configured
            }
        }

        @JvmStatic

        fun hideKeyboard(context: Context, activity: FragmentActivity) {
            // Works only while the activity has a focused view, since its window token is what
            // hideSoftInputFromWindow needs; with no focus nothing happens.
            val view = activity.currentFocus
            if (view != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        @JvmStatic
        fun applyThemeSetting() {
            val context = Preferences.context
            // The app-wide theme preference defaults to SYSTEM_DEFAULT, unlike the widget theme in
            // getThemedLayout, which defaults to DARK; an unknown stored name makes valueOf throw.
            val themeSetting =
                ThemeSetting.valueOf(
                    Preferences.sharedPreferences
                        .getString(
                            context.getString(R.string.prefkey_theme),
                            ThemeSetting.SYSTEM_DEFAULT.name
                        )!!
                )
            // AppCompatDelegate.setDefaultNightMode applies to all AppCompat activities in the
            // process; a ThemeSetting outside these three branches leaves the current mode
            // unchanged.
            when (themeSetting) {
                ThemeSetting.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                ThemeSetting.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                ThemeSetting.SYSTEM_DEFAULT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }

        /**
         * Is the candidate rect in the given direction from the source rect?
         *
         * @param direction the direction (up, down, left, right)
         * @param source    the source `Rect`
         * @param candidate the candidate `Rect`
         * @return `true` if the candidate `Rect` is a candidate,
         * `false` otherwise
         */
        @JvmStatic
        fun isOutsideDirection(direction: Int, source: Rect, candidate: Rect): Boolean {
            // Each direction needs two parts. For FOCUS_LEFT the first holds when the candidate's
            // right edge is left of the source's right edge (or at or before its left edge), the
            // second when the candidate's left edge is left of the source's; the other directions
            // mirror this. Example with source left 100, right 200: a candidate spanning 20..80
            // returns true, one spanning 150..250 returns false.
            when (direction) {
                View.FOCUS_LEFT -> return (source.right > candidate.right
                        || source.left >= candidate.right) && source.left > candidate.left
                View.FOCUS_RIGHT -> return (source.left < candidate.left
                        || source.right <= candidate.left) && source.right < candidate.right
                View.FOCUS_UP -> return (source.bottom > candidate.bottom
                        || source.top >= candidate.bottom) && source.top > candidate.top
                View.FOCUS_DOWN -> return (source.top < candidate.top
                        || source.bottom <= candidate.top) && source.bottom < candidate.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun wrapFunction(initializer: () -> Any?): Lazy<Any?> {
            // Wraps the initializer in Kotlin's default lazy, which is synchronized: the first
            // access runs it once and later accesses return the stored result, including a null
            // result.
            return lazy(initializer)
        }

        /**
         * Substitutes each `%s` in `template` with an argument. These are matched by
         * position - the first `%s` gets `args[0]`, etc. If there are more arguments than
         * placeholders, the unmatched arguments will be appended to the end of the formatted message
         * in square braces.
         *
         * @param template a non-null string containing 0 or more `%s` placeholders.
         * @param args     the arguments to be substituted into the message template. Arguments are
         * converted to strings with their `toString()`; null becomes "null".
         */
        @JvmStatic
        fun formatWithPlaceholders(template: String, vararg args: Any?): String {
            @Suppress("UNCHECKED_CAST")
            val localArgs = args as Array<Any?>
            // Every argument is first replaced in the args array by its string form via
            // toStringSafe, so a toString that throws is handled here and cannot break the
            // building loop below.
            var i = 0
            while (i < localArgs.size) {
                localArgs[i] = toStringSafe(localArgs[i])
                i++
            }

            // start substituting the arguments into the '%s' placeholders
            val builder = java.lang.StringBuilder(template.length + 16 * localArgs.size)
            var templateStart = 0
            i = 0
            while (i < localArgs.size) {
                // Placeholders are consumed strictly left to right, and the search resumes two
                // characters past the last one; a %s inside a substituted argument is never
                // re-read, since arguments go to the builder and the search only scans the
                // template.
                val placeholderStart: Int = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart).append(localArgs[i])
                templateStart = placeholderStart + 2
                i++
            }
            // Copies the template text after the last used placeholder. With fewer arguments than
            // placeholders the leftover %s stay in the output as typed: template %s and %s with
            // the one argument x gives x and %s.
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < localArgs.size) {
                // Example: template a %s with arguments 1, 2, 3 gives a 1 [2, 3].
                builder.append(" [").append(localArgs[i++])
                while (i < localArgs.size) {
                    builder.append(", ").append(localArgs[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        private fun toStringSafe(o: Any?): Any? {
            // A null argument becomes the text null, matching what String.valueOf gives for null.
            if (o == null) {
                return "null"
            }
            // Only an Exception from toString is caught; the fallback rebuilds the class-name@hash
            // form from identityHashCode, which calls nothing the object can override, logs a
            // warning and returns a marker naming the exception class.
            try {
                return o.toString()
            } catch (e: Exception) {
                // Default toString() behavior - see Object.toString()
                val objectToString =
                    o.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(o))
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                return ("<" + objectToString + " threw " + e.javaClass.name + ">")
            }
        }

        /**
         * Return the gap in the given direction starting at the corresponding edge of sourceRect and
         * ending at the corresponding edge of destRect, or 0 if the destRect is not in that direction.
         *
         * @param direction the direction of the gap
         * @param sourceRect the source `Rect`
         * @param destRect the destination `Rect`
         * @return the length of the gap in pixels, or 0 if the destRect overlaps the sourceRect in
         * the direction's axis.
         */
        @JvmStatic
        fun getGapInDirection(
            direction: Int,
            sourceRect: Rect,
            destRect: Rect
        ): Int {
            // Measures from the source's leading edge to the destination's facing edge. Example
            // FOCUS_LEFT: source left 100 and destination right 60 give 40; a destination whose
            // right edge is 120 would give -20, and coerceAtLeast turns that overlap into 0.
            return when (direction) {
                View.FOCUS_LEFT -> sourceRect.left - destRect.right
                View.FOCUS_RIGHT -> destRect.left - sourceRect.right
                View.FOCUS_UP -> sourceRect.top - destRect.bottom
                View.FOCUS_DOWN -> destRect.top - sourceRect.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }.coerceAtLeast(0)
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Runs only when the database file exists at the old path, so a call after every file
            // has been moved returns at once.
            var oldDatabase = context.getDatabasePath("androidx.work.workdb")
            if (!oldDatabase.exists()) {
                // Nothing to migrate
                return
            }
            androidx.work.Logger.get().debug(androidx.work.Logger.tagWithPrefix("WrkDbPathHelper"), "Migrating WorkDatabase to the no-backup directory")

            oldDatabase = context.getDatabasePath("androidx.work.workdb")
            // The target sits in noBackupFilesDir, which the platform leaves out of automatic
            // backups.
            val newDatabase =
                File(context.noBackupFilesDir, "androidx.work.workdb")

            // Extra database files first, then the database itself
            val filesToMigrate: Map<File, File> =
                arrayOf("-journal", "-shm", "-wal").associate { suffix ->
                    File(oldDatabase.path + suffix) to File(newDatabase.path + suffix)
                } + (oldDatabase to newDatabase)

            // associate and + keep insertion order, so the files for each suffix above are
            // moved before the main database file.
            for (entry in filesToMigrate) {
                // Each file is moved only if it exists, since any of the -journal, -shm and -wal
                // companions may be absent. An existing target is logged as a warning but not
                // deleted first.
                if (entry.key.exists()) {
                    val target = entry.value
                    if (target.exists()) {
                        androidx.work.Logger.get().warning(androidx.work.Logger.tagWithPrefix("WrkDbPathHelper"), "Over-writing contents of $target")
                    }
                    // File.renameTo reports failure with false instead of throwing; the result is
                    // only logged, so a failed move leaves that file where it was and the loop
                    // carries on with the next entry.
                    val status: Boolean = entry.key.renameTo(target)
                    val message = if (status) "Migrated ${entry.key}to $target" else "Renaming ${entry.key} to $target failed"
                    androidx.work.Logger.get().debug(androidx.work.Logger.tagWithPrefix("WrkDbPathHelper"), message)
                }
            }
        }

        /**
         * @param direction can be one of the four systems directions
         * [View.FOCUS_DOWN], [View.FOCUS_UP],
         * [View.FOCUS_RIGHT], [View.FOCUS_LEFT]
         * @param source The source rectangle.
         * @param dest   The destination rectangle.
         * @return The distance between the centers of two rectangles on the axis
         * perpendicular to the direction
         */
        @JvmStatic
        fun getCenterDistance(direction: Int, source: Rect, dest: Rect): Int {
            // Compares centers on the cross axis using integer division. Example FOCUS_RIGHT:
            // source top 0, height 100 has center 50; destination top 80, height 40 has center
            // 100; the result is 50.
            return when (direction) {
                View.FOCUS_RIGHT, View.FOCUS_LEFT -> abs(((source.top + source.height() / 2)
                        - (dest.top + dest.height() / 2)))
                View.FOCUS_UP, View.FOCUS_DOWN -> abs(((source.left + source.width() / 2)
                        - (dest.left + dest.width() / 2)))
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun writeProfileTimestamp(packageInfo: PackageInfo, fileFilesDir: File) {
            // Remember for which app update the profile was written
            val timestampFile: File = File(
                fileFilesDir,
                "profileinstaller_profileWrittenFor_lastUpdateTime.dat"
            )
            // DataOutputStream writes lastUpdateTime as an eight-byte big-endian long, the form
            // installProfile reads back with readLong; use closes the stream, and a dropped
            // IOException only means the next install call finds no matching timestamp and
            // attempts the install again.
            try {
                DataOutputStream(FileOutputStream(timestampFile)).use { os -> os.writeLong(packageInfo.lastUpdateTime) }
            } catch (ignored: IOException) {
            }
        }

        /**
         * Installs the baseline profile from the assets into the current profile of the app,
         * unless it was already written for the current app update.
         */
        @JvmStatic
        fun installProfile(
            context: Context,
            executor: Executor,
            diagnostics: ProfileInstaller.DiagnosticsCallback,
            forceWriteProfile: Boolean
        ) {
            // Flow: look up the package info, skip the write when the stored timestamp matches
            // this app update, otherwise transcode the bundled baseline profile and write it to
            // the current profile path, then record the timestamp. Every path that returns
            // normally ends with ProfileVerifier.writeProfileVerification.
            val applicationContext = context.applicationContext
            val packageName = applicationContext.packageName
            val applicationInfo = applicationContext.applicationInfo
            val assets = applicationContext.assets
            val apkName = File(applicationInfo.sourceDir).name
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            try {
                // Without package info there is no lastUpdateTime to compare or store, so the
                // method stops here, still writing the profile verification.
                packageInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                diagnostics.onResultReceived(ProfileInstaller.RESULT_IO_EXCEPTION, e)
                ProfileVerifier.writeProfileVerification(context)
                return
            }
            val filesDir = context.filesDir
            // forceWriteProfile skips the timestamp comparison entirely, so the profile is written
            // even if it was already written for this update.
            if (!forceWriteProfile) {
                val timestampFile = File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat")
                var alreadyInstalled = false
                if (timestampFile.exists()) {
                    // A missing, short or unreadable timestamp file yields null here and counts as
                    // not installed; readLong throws EOFException, an IOException, when fewer than
                    // eight bytes are present.
                    val lastUpdateTime: Long? = try {
                        DataInputStream(FileInputStream(timestampFile)).use { it.readLong() }
                    } catch (e: IOException) {
                        null
                    }
                    if (lastUpdateTime != null) {
                        // Plain equality: any change in lastUpdateTime, as after an app update,
                        // makes the stored value stale and leads to a new write.
                        alreadyInstalled = lastUpdateTime == packageInfo.lastUpdateTime
                        if (alreadyInstalled) {
                            diagnostics.onResultReceived(ProfileInstaller.RESULT_ALREADY_INSTALLED, null)
                        }
                    }
                }
                if (alreadyInstalled) {
                    Log.d("ProfileInstaller", "Skipping profile installation for " + context.packageName)
                    ProfileVerifier.writeProfileVerification(context)
                    return
                }
            }
            Log.d("ProfileInstaller", "Installing profile for " + context.packageName)
            val sdkInt = Build.VERSION.SDK_INT
            val curProfile = File(File("/data/misc/profiles/cur/0", packageName), "primary.prof")
            var writer = DeviceProfileWriter(assets, executor, diagnostics, apkName, "dexopt/baseline.prof", "dexopt/baseline.profm", curProfile)
            // On devices where the writer does not allow these writes nothing is written and no
            // timestamp is stored, so a later call tries again.
            val supported: Boolean = writer.deviceAllowsProfileInstallerAotWrites()
            var profileWritten = false
            if (supported) {
                // read the baseline profile and its metadata, transcode them for this device and
                // write the result to curProfile
                profileWritten = writer.read().transcodeIfNeeded().write()
                // The timestamp is stored only after a successful write, so a failed read,
                // transcode or write is retried on the next call instead of being marked as done.
                if (profileWritten) {
                    writeProfileTimestamp(packageInfo, filesDir)
                }
            }
            // The public verification call never forces a re-check of the current profile.
            ProfileVerifier.writeProfileVerification(context)
        }

        /**
         * Calls [android.content.Context.obtainStyledAttributes] after checking that the theme
         * fits the component and that a valid text appearance is set where one is required.
         *
         * @param context        see Context.obtainStyledAttributes
         * @param set            see Context.obtainStyledAttributes
         * @param attrs          see Context.obtainStyledAttributes
         * @param defStyleAttr   see Context.obtainStyledAttributes
         * @param defStyleRes    see Context.obtainStyledAttributes
         * @param textAppearance indices of the text appearance attributes to check
         */
        @JvmStatic
        fun obtainStyledAttributesChecked(
            context: Context,
            set: AttributeSet?,
            attrs: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg textAppearance: Int
        ): TypedArray {
            // Both checks can throw IllegalArgumentException before any attributes are read; the
            // returned TypedArray belongs to the caller, who must recycle it.
            checkMaterialTheme(context, set, defStyleAttr, defStyleRes)
            checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, *textAppearance)
            return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
        }

        /**
         * Like [obtainStyledAttributesChecked], but returns a [TintTypedArray].
         *
         * @param context        see Context.obtainStyledAttributes
         * @param set            see Context.obtainStyledAttributes
         * @param attrs          see Context.obtainStyledAttributes
         * @param defStyleAttr   see Context.obtainStyledAttributes
         * @param defStyleRes    see Context.obtainStyledAttributes
         * @param textAppearance indices of the text appearance attributes to check
         */
        @JvmStatic
        fun obtainMaterialStyledAttributes(
            context: Context,
            set: AttributeSet?,
            attrs: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg
            textAppearance: Int
        ): TintTypedArray {
            // Same checks in the same order as obtainStyledAttributesChecked; the TintTypedArray
            // wraps a TypedArray that the caller must recycle when done.
            checkMaterialTheme(context, set, defStyleAttr, defStyleRes)
            checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, *textAppearance)
            return TintTypedArray.obtainStyledAttributes(
                context,
                set, attrs, defStyleAttr, defStyleRes
            )
        }

        /**
         * Parses the date in the first `length` characters of `timeString`.
         *
         * @param length end of the date in the string
         * @param timeString date string
         * @return time in milliseconds since the epoch (1970/01/01) (UTC)
         * @throws IllegalArgumentException if a part of the date is missing or out of range
         */
        @JvmStatic
        fun parseDateMillis(length: Int, timeString: String): Long {
            // Walks the string token by token: skipDelimiters with includePlus false finds where a
            // token starts, and with includePlus true, from one past that start, where it ends.
            // Each token is offered to the time, day, month and year patterns in that order, and
            // only to a pattern whose field is still unset, so the first match wins for each field
            // and later ones are ignored.
            var index: Int = skipDelimiters(timeString, 0, length, false)
            var hour = -1
            var minute = -1
            var second = -1
            var dayOfMonth = -1
            var month = -1
            var year = -1
            // One Matcher serves every token; its region and pattern are reset per test instead of
            // building a new Matcher each time.
            val matcher: Matcher = TIME_PATTERN.matcher(timeString)
            while (index < length) {
                val indexEnd: Int = skipDelimiters(timeString, index + 1, length, true)
                matcher.region(index, indexEnd)
                // matches() must cover the whole region, so a token counts only if a pattern fits
                // all of it, trailing non-digits included. Example: 10:18:14 sets hour, minute and
                // second; 09 then becomes the day; a later 94 skips the day test because the day
                // is already set and is taken as the year.
                if (hour == -1 && matcher.usePattern(TIME_PATTERN)
                        .matches()
                ) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (dayOfMonth == -1 && matcher.usePattern(DAY_OF_MONTH_PATTERN)
                        .matches()
                ) {
                    dayOfMonth = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern(
                        MONTH_PATTERN
                    )
                        .matches()
                ) {
                    // The matched name is lowercased with Locale.US so indexOf finds it in the
                    // pattern text even when the input was capitalized; MONTH_PATTERN explains how
                    // the position becomes 1..12.
                    month = MONTH_PATTERN.pattern().indexOf(
                        matcher.group(1).lowercase(Locale.US)
                    ) / 4
                } else if (year == -1 && matcher.usePattern(YEAR_PATTERN)
                        .matches()
                ) {
                    year = matcher.group(1).toInt()
                }
                // Resumes after the token's end; the two skipDelimiters calls always move index
                // forward, since the token end is at least index + 1.
                index = skipDelimiters(timeString, indexEnd + 1, length, false)
            }
            // treat year parts 70-99 as 1970 - 1999
            // treat year parts 00-69 as 2000 - 2069
            if (year in 70..99) {
                year += 1900
            }
            if (year in 0..69) {
                year += 2000
            }
            // check that all parts are set and in range
            require(year >= 1601)
            // A field left at -1 fails one of these checks with IllegalArgumentException: year -1
            // is below 1601 and the ranges reject -1 for the rest. Month only needs the != -1
            // test, since its pattern can only produce 1..12.
            require(month != -1)
            require(dayOfMonth in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)
            // Non-lenient mode makes getTimeInMillis throw IllegalArgumentException for a day the
            // month does not have, such as day 31 in a 30-day month, instead of rolling over into
            // the next month.
            val calendar: Calendar = GregorianCalendar(UTC)
            calendar.setLenient(false)
            calendar[Calendar.YEAR] = year
            // Calendar months are zero-based, hence month - 1 from the 1..12 value parsed above.
            calendar[Calendar.MONTH] = month - 1
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minute
            calendar[Calendar.SECOND] = second
            calendar[Calendar.MILLISECOND] = 0
            return calendar.getTimeInMillis()
        }

        @JvmStatic
        fun formatPriceRange(minPrice: BigDecimal, maxPrice: BigDecimal, currency: String?): String {
            val decimalFormat = createDecimalFormat()

            if (currency != null && currency.equals("BTC", ignoreCase = true)) {
                // The unit is chosen from minPrice alone and applied to both ends. Example: 0.0005
                // to 0.0012 BTC picks μBTC, scales both by 1,000,000 and, in an English locale,
                // prints 500.00 - 1,200.00 μBTC; the sat unit drops the two forced fraction
                // digits.
                val unit = getBtcUnit(minPrice)
                val multiplier = getUnitMultiplier(unit)
                val minFractionDigits = if (unit == "sat") (0) else (2)
                decimalFormat.setMinimumFractionDigits(minFractionDigits)
                decimalFormat.setMaximumFractionDigits(3)
                val scaledMin = minPrice.multiply(multiplier)
                val scaledMax = maxPrice.multiply(multiplier)
                return String.format(
                    "%s - %s %s",
                    decimalFormat.format(scaledMin),
                    decimalFormat.format(scaledMax),
                    unit
                )
            }

            // Other currencies format each end separately with formatPrice, so the two ends can
            // show different numbers of fraction digits when they straddle one of its thresholds,
            // such as 100 for USD.
            return String.format(
                "%s - %s",
                formatPrice(minPrice, currency, true),
                formatPrice(maxPrice, currency, true)
            )
        }

        @JvmStatic
        fun formatPrice(price: BigDecimal, currency: String?, includeUnit: Boolean): String {
            // Bitcoin prices are rescaled into the unit chosen by getBtcUnit and shown with up to
            // three fraction digits. Example: 0.00000042 BTC is below 0.00001, so it becomes
            // 0.00000042 × 100,000,000 = 42 and prints as 42 sat when includeUnit is true;
            // includeUnit has an effect in this branch alone.
            if (currency != null && currency.equals("BTC", ignoreCase = true)) {
                val unit = getBtcUnit(price)
                val multiplier = getUnitMultiplier(unit)
                val decimalFormat = createDecimalFormat()
                decimalFormat.setMinimumFractionDigits(0)
                decimalFormat.setMaximumFractionDigits(3)
                val scaledPrice = price.multiply(multiplier)
                if (includeUnit) {
                    return String.format("%s %s", decimalFormat.format(scaledPrice), unit)
                }
                return decimalFormat.format(scaledPrice)
            }

            // MXN prices never force fraction digits; every other currency, including null, shows
            // at least two.
            val minFractionDigits: Int =
                if (currency != null && currency.equals("MXN", ignoreCase = true)) 0 else 2

            // The maximum depends on currency and size: MXN shows none from 1000 up and four
            // below; USD and EUR show two from 100 up, three from 1 to below 100 and four below 1;
            // any other currency gets three. Example with HALF_UP in an English locale: USD
            // 0.123456 prints 0.1235, USD 12.5 prints 12.50 and MXN 1234.56 prints 1,235.
            val fractionDigits: Int = if (currency != null && currency.equals("MXN", ignoreCase = true)) {
                if (price >= BigDecimal("1000")) {
                    0
                } else {
                    4
                }
            } else if (currency != null && (currency.equals("USD", ignoreCase = true) || currency.equals("EUR", ignoreCase = true))) {
                if (price >= BigDecimal.ONE) {
                    if (price >= BigDecimal("100")){
                        2
                    }else{
                        3
                    }
                }else {
                    4
                }
            } else {
                3
            }

            val decimalFormat = createDecimalFormat()
            decimalFormat.setMinimumFractionDigits(minFractionDigits)
            decimalFormat.setMaximumFractionDigits(fractionDigits)
            return decimalFormat.format(price)
        }

        @JvmStatic
        fun setAppBarElevation(appBarLayout: View, appBarElevation: Float) {
            val duration = appBarLayout.resources
                .getInteger(R.integer.app_bar_elevation_anim_duration)
            // A StateListAnimator plays the animator of the first added state set that matches the
            // view's current state, so the order below matters: the liftable-but-not-lifted set
            // must come before the plain enabled set, or every enabled view would animate to
            // appBarElevation. The negative -R.attr.state_lifted means that state must be absent,
            // and the empty set matches every other state, such as a disabled view, snapping to 0
            // at once.
            val stateListAnimator = StateListAnimator()

            // Enabled, liftable and not lifted
            stateListAnimator.addState(
                intArrayOf(android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted),
                ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f)
                    .setDuration(duration.toLong())
            )
            // Enabled
            stateListAnimator.addState(
                intArrayOf(android.R.attr.state_enabled),
                ObjectAnimator.ofFloat(appBarLayout, "elevation", appBarElevation)
                    .setDuration(duration.toLong())
            )
            // Any other state
            stateListAnimator.addState(
                intArrayOf(),
                ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f)
                    .setDuration(0)
            )
            appBarLayout.stateListAnimator = stateListAnimator
        }

        @JvmStatic
        fun addSuppressedException(e: Throwable, suppressed: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when asked to suppress the
            // exception itself, so the identity check turns that case into a no-op.
            if (e !== suppressed) {
                e.addSuppressed(suppressed)
            }
        }

        /**
         * Stores the surrounding text and the initial selection in the extras of [EditorInfo].
         *
         * @param editorInfo the [EditorInfo] whose extras receive the values
         * @param sourceText the surrounding text
         * @param initialSelStart the start offset of the selection
         * @param initialSelEnd the end offset of the selection
         */
        @JvmStatic
        fun setSurroundingText(
            editorInfo: EditorInfo, sourceText: CharSequence?,
            initialSelStart: Int, initialSelEnd: Int
        ) {
            // Creates the extras Bundle when the editor has none, so the three puts below always
            // have a target.
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }
            // A null sourceText stores null under the text key, while both selection offsets are
            // still written; the keys carry EditorInfoCompat's key names, so a reader using those
            // names finds these values.
            val truncatedText = sourceText?.let { SpannableStringBuilder(it) }
            val surroundingTextCodePointsKey =
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT"
            editorInfo.extras.putCharSequence(surroundingTextCodePointsKey, truncatedText)
            val selectionHeadKey = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD"
            editorInfo.extras.putInt(selectionHeadKey, initialSelStart)
            val selectionEndKey = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END"
            editorInfo.extras.putInt(selectionEndKey, initialSelEnd)
        }

        /**
         * Returns an error message for an invalid index in an array or "size" of some sort.
         * @param index the index of the invalid element
         * @param size the valid size
         * @param desc the name to show for the element being checked
         */
        @JvmStatic
        fun getSizeErrorMessage(index: Int, size: Int, desc: String?): String {
            // Chooses the wording from which bound was broken; as used by checkPositionIndexes it
            // runs only after a range check failed, so a non-negative index is reported as too
            // large. Example: desc end index, index 12, size 10 gives end index (12) must not be
            // greater than size (10).
            return if (index < 0) {
                // index < 0
                formatWithPlaceholders("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {
                // index > size
                formatWithPlaceholders("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        @JvmStatic
        fun showKeyboard(context: Context, activity: FragmentActivity) {
            // Mirrors hideKeyboard: with no focused view nothing is shown, otherwise the input
            // method is asked to show the keyboard for that view.
            val view = activity.currentFocus
            if (view != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
            }
        }

        /**
         * One rectangle may be another candidate than another by aligning near an edge of the
         * source rect. Given a direction, a source rect (the currently focused rect) and two other
         * candidate rects, is there a better alignment of  one of the candidates.
         * @param direction one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}
         * @param source the source `Rect`
         * @param rect1 A candidate `Rect`
         * @param rect2 A candidate `Rect`
         * @return `true` rect1 is a better candidate.
         */
        @JvmStatic
        fun isBetterCandidate(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {

            // only rect1 may be in the beam of the source
            val candidate1InBeam = isInBeam(direction, source, rect1)
            // rect1 can only win when it overlaps the source's beam and rect2 does not; every
            // other pairing, including both being in the beam, returns false.
            val candidate2InBeam = isInBeam(direction, source, rect2)
            if (candidate2InBeam || !candidate1InBeam) {
                return false
            }
            // Tests whether rect2 lies wholly beyond the source's leading edge; if it does not,
            // rect1, which is in the beam, is preferred at once.
            val rect2InDirection = when (direction) {
                View.FOCUS_LEFT -> source.left >= rect2.right
                View.FOCUS_UP -> source.top >= rect2.bottom
                View.FOCUS_RIGHT -> source.right <= rect2.left
                View.FOCUS_DOWN -> source.bottom <= rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // rect2 is not in the direction at all
            if (!rect2InDirection) {
                return true
            }
            // For left and right, rect1 being in the beam is enough once rect2 is outside it; only
            // up and down go on to compare distances.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return true
            }
            // distance from the source to the far edge of rect2
            val farEdgeDistance = when (direction) {
                View.FOCUS_LEFT -> source.left - rect2.left
                View.FOCUS_UP -> source.top - rect2.top
                View.FOCUS_RIGHT -> rect2.right - source.right
                View.FOCUS_DOWN -> rect2.bottom - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Up or down: rect1 is preferred if its gap is smaller than the distance to rect2's
            // far edge, with that distance floored at 1. Example FOCUS_UP: source top 100, rect1
            // bottom 60 gives a gap of 40, rect2 top 20 gives 80, and 40 < 80 returns true.
            return getGapInDirection(direction, source, rect1) < Math.max(1, farEdgeDistance)
        }

        @JvmStatic
        fun cancelVibration() {
            // Uses the same lookup as getVibrator, so on API 31 and up it cancels the default
            // vibrator from VibratorManager.
            getVibrator().cancel()
        }

        @JvmStatic
        fun isInBeam(direction: Int, source: Rect, dest: Rect): Boolean {
            // The beam is the source's extent on the cross axis, edges included. Example
            // FOCUS_RIGHT with source top 100, bottom 200: a destination spanning 200..260 touches
            // the bottom edge and counts as in the beam, while one spanning 201..260 does not.
            return when (direction) {
                View.FOCUS_RIGHT, View.FOCUS_LEFT -> !(dest.bottom < source.top || dest.top > source.bottom)
                View.FOCUS_UP, View.FOCUS_DOWN -> !(dest.right < source.left || dest.left > source.right)
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun parseDecimalOrNull(value: String?): BigDecimal? {
            // Null passes through as null; any other text must be valid BigDecimal syntax, or the
            // constructor throws NumberFormatException, for instance for 1,5 or N/A.
            return value?.let { BigDecimal(it) }
        }

        @JvmStatic
        fun decimalToString(value: BigDecimal?): String? {
            // BigDecimal.toString may use exponent notation, so 0.0000001 comes out as 1E-7;
            // parseDecimalOrNull reads that form back to an equal value.
            return value?.toString()
        }

        @JvmStatic
        fun decimalToNullableString(value: BigDecimal?): String? {
            // Same conversion as decimalToString: null in gives null out, and exponent notation
            // can appear.
            return value?.toString()
        }

        /**
         * Ensures the truth of an expression.
         *
         * @param expression a boolean expression
         * @throws IllegalArgumentException if `expression` is false
         */
        @JvmStatic
        fun checkRequirement(expression: Boolean) {
            // Throws an IllegalArgumentException with no message; unlike require, no message text
            // is built on failure.
            if (!expression) {
                throw java.lang.IllegalArgumentException()
            }
        }

        @JvmStatic
        fun formatAmount(currency: String?, amount: BigDecimal): String {
            // Amounts are whole numbers for every currency except BTC in any letter case, which
            // allows up to three fraction digits; the minimum is 0, so trailing zeros are dropped.
            // Example with HALF_UP: 2.5 USD prints 3 and 0.12345 BTC prints 0.123.
            var fractionDigits = 0

            if (currency != null && currency.equals("BTC", ignoreCase = true)) {

                fractionDigits = 3

            }

            val decimalFormat = createDecimalFormat()
            decimalFormat.setMinimumFractionDigits(0)
            decimalFormat.setMaximumFractionDigits(fractionDigits)
            return decimalFormat.format(amount)
        }

        @JvmStatic
        fun checkMaterialTheme(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
            // Reads the ThemeEnforcement flags from the view's attributes and default styles, so a
            // style can turn enforcement on for a component.
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes)
            // enforceMaterialTheme turns on the stricter check. The array is recycled before any
            // check can throw.
            val enforceMaterialTheme: Boolean = a.getBoolean(R.styleable.ThemeEnforcement_enforceMaterialTheme, false)
            a.recycle()
            // Whatever this branch decides, the colorPrimary check that follows always runs, so
            // every caller needs at least an AppCompat-style theme.
            if (enforceMaterialTheme) {
                // A theme that reports isMaterialTheme as a true boolean skips the
                // colorPrimaryVariant test; any other theme must define that attribute to pass.
                val isMaterialTheme = TypedValue()
                // isMaterialTheme is missing or set to false
                if (!context.theme.resolveAttribute(R.attr.isMaterialTheme, isMaterialTheme, true)
                    || (isMaterialTheme.type == TypedValue.TYPE_INT_BOOLEAN && isMaterialTheme.data == 0)
                ) {
                    checkStyleAttributes(
                        context, colorPrimaryVariantAttrs, "Theme.MaterialComponents"
                    )
                }
            }

            // Check for AppCompat attrs
            checkStyleAttributes(context, colorPrimaryAttrs, "Theme.AppCompat")
        }

        /**
         * Checks that a valid text appearance is set where the component requires one.
         *
         * @param context        context
         * @param attrs          attrs
         * @param styleableRes   the styleable the text appearance attributes belong to
         * @param defStyleAttr   Default style attribute to fetch values from
         * @param defStyleRes    Default style resource to fetch values from
         * @param textAppearance indices of the text appearance attributes to check
         */
        @JvmStatic
        fun checkTextAppearance(
            context: Context,
            attrs: AttributeSet?,
            styleableRes: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg textAppearance: Int
        ) {
            // Holds the ThemeEnforcement flags; it is recycled exactly once on each path, right
            // away when enforcement is off or after the text appearance has been read.
            val a: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes)
            // enforceTextAppearance enables this check. When it is false, nothing else is verified.
            if (!a.getBoolean(R.styleable.ThemeEnforcement_enforceTextAppearance, false)) {
                a.recycle()
            } else {
                // With explicit indices a second TypedArray is read from styleableRes; the loop
                // breaks at the first index with no resource id, and each path recycles that array
                // once before yielding the boolean.
                var textAppearanceAttr = if (textAppearance.isNotEmpty()) {
                    val a2 =
                        context.obtainStyledAttributes(attrs, styleableRes, defStyleAttr, defStyleRes)
                    var returnVal =
                        false
                    // With explicit indices, every listed attribute must resolve to a resource id,
                    // and the first missing one fails the check. Without indices, the
                    // ThemeEnforcement android:textAppearance must be set instead.
                    for (id in textAppearance) {
                        val textAppearanceId =
                            a2.getResourceId(
                                id,
                                -1
                            )
                        if (textAppearanceId == -1) {
                            a2.recycle()
                            returnVal = true
                            break
                        }
                    }
                    if (returnVal) {
                        false
                    } else {
                        a2.recycle()
                        true
                    }
                } else {
                    // Without indices only ThemeEnforcement's android:textAppearance is tested,
                    // which is why a is still in use here and recycled only afterwards.
                    a.getResourceId(
                        R.styleable.ThemeEnforcement_android_textAppearance,
                        -1
                    ) != -1
                }
                a.recycle()
                // A false result throws IllegalArgumentException with the message below; both
                // arrays have been recycled by this point.
                require(textAppearanceAttr) {
                    "This component requires that you specify a valid TextAppearance attribute. Update your app theme to " +
                            "inherit from Theme.MaterialComponents (or a descendant)."
                }
            }
        }

        /**
         * Checks whether this component is using given style attributes in its context.
         *
         * @param context    context
         * @param styleAttrs Styles to check for values
         * @param themeName  Theme name to print in error message
         */
        @JvmStatic
        fun checkStyleAttributes(context: Context, styleAttrs: IntArray, themeName: String) {
            var defaultStyleAttrsExist = true

            // obtainStyledAttributes without an AttributeSet reads values from the context's
            // theme, so this verifies the theme itself defines every listed attribute.
            val defaultStyle = context.obtainStyledAttributes(styleAttrs)

            for (i in styleAttrs.indices) {
                // Stops at the first attribute the theme lacks; the array is recycled exactly
                // once, here on failure or just below on success, before the exception is thrown.
                if (!defaultStyle.hasValue(i)) {
                    defaultStyle.recycle()
                    defaultStyleAttrsExist = false
                    break
                }
            }
            if (defaultStyleAttrsExist) {
                defaultStyle.recycle()
            }
            if (!defaultStyleAttrsExist) {
                throw IllegalArgumentException(
                    "The style on this component requires your app theme to be "
                            + themeName
                            + " (or a descendant)."
                )
            }
        }

        @JvmStatic
        fun getCoinSymbol(coin: String): String {
            // Looks the coin up in the coin repository; an unknown coin throws a RuntimeException
            // without a message instead of returning a fallback symbol.
            val coinRepository = AppDatabase.getCoinRepository()
            val knownCoin = coinRepository.getCoin(coin)
            if (knownCoin == null) {
                throw RuntimeException()
            }

            return knownCoin.symbol
        }

        @JvmStatic
        fun getExchangeName(exchange: String?): String {
            // Case-insensitive match against nine exchange names, returning each in the exact
            // spelling getExchange compares against; null or any other name throws a
            // RuntimeException. Example: an all-lowercase name comes back in its canonical
            // capitalization.
            if (exchange != null) {
                if (exchange.equals("Binance", true)) {
                    return "Binance"
                } else if (exchange.equals("Bitso", true)) {
                    return "Bitso"
                } else if (exchange.equals("KuCoin", true)) {
                    return "KuCoin"
                } else if (exchange.equals("TradeOgre", true)) {
                    return "TradeOgre"
                } else if (exchange.equals("Huobi", true)) {
                    return "Huobi"
                } else if (exchange.equals("CoinEx", true)) {
                    return "CoinEx"
                } else if (exchange.equals("BitGlobal", true)) {
                    return "BitGlobal"
                } else if (exchange.equals("Kraken", ignoreCase = true)) {
                    return "Kraken"
                } else if (exchange.equals("Bittrex", ignoreCase = true)) {
                    return "Bittrex"
                }
            }

            throw RuntimeException()
        }

        @JvmStatic
        fun getMarketName(exchange: String, symbol: String): String {
            val db: AppDatabase = AppDatabase.instance
            val marketRepository = RepositoryAdapter.getMarketInstance()
            // The market is looked up by exchange and symbol through RepositoryAdapter's market
            // instance; an unknown pair throws a RuntimeException without a message.
            val market = marketRepository.getMarket(exchange, symbol)

            if (market == null) {
                throw RuntimeException()
            }

            return market.marketName
        }

        @JvmStatic
        fun findKnownCurrency(currency: String): String {
            val codes = CurrencyCodes.CODES
            // Only the first four entries of CurrencyCodes.CODES are searched, and CODES must hold
            // at least four.
            for (i in 0 until 4) {
                // The entry is returned as stored in CODES, so the result carries the list's
                // capitalization even when currency was given in another case; no match throws a
                // RuntimeException.
                val knownCurrency = codes[i]
                if (knownCurrency.equals(currency, true)) {
                    return knownCurrency
                }
            }

            throw RuntimeException()
        }

        @JvmStatic
        fun getExchange(exchange: String): IExchange {
            // The match is case-sensitive, unlike getExchangeName, so names in another case belong
            // through getExchangeName first; each of the nine branches returns that exchange's
            // getInstance() result and any other name throws a RuntimeException.
            when (exchange) {
                "Kraken" -> return KrakenExchange.getInstance()
                "KuCoin" -> return KuCoinExchange.getInstance()
                "TradeOgre" -> return TradeOgreExchange.getInstance()
                "Bitso" -> return BitsoExchange.getInstance()
                "Huobi" -> return HuobiExchange.getInstance()
                "BitGlobal" -> return BitglobalExchange.getInstance()
                "Binance" -> return BinanceExchange.getInstance()
                "Bittrex" -> return BittrexExchange.getInstance()
                "CoinEx" -> return CoinExExchange.getInstance()
                else -> throw RuntimeException()
            }
        }

        @JvmStatic
        fun createSavedStateHandle(extras: CreationExtras): SavedStateHandle {
            // Each required entry is checked in turn and a missing one throws
            // IllegalArgumentException naming its key; the default arguments alone may be absent.
            val savedStateRegistryOwner = extras[savedStateRegistryOwnerKey] as SavedStateRegistryOwner?
                ?: throw IllegalArgumentException(
                    "CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`"
                )

            val viewModelStoreOwner = extras[viewModelStoreOwnerKey] as ViewModelStoreOwner?
                ?: throw IllegalArgumentException(
                    "CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`"
                )

            val defaultArgs = extras[defaultArgsKey] as Bundle?

            val key = extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] as String? ?: throw IllegalArgumentException(
                "CreationExtras must have a value by `VIEW_MODEL_KEY`"
            )

            // Fails unless enableSavedStateHandles has registered the provider for this owner
            // first.
            val provider = savedStateRegistryOwner.savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider")
                ?: throw IllegalStateException(
                    "enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call"
                )

            // After the checks the work goes to the lifecycle library's
            // CreationExtras.createSavedStateHandle extension, not back to this method, because
            // the call has a receiver and no argument.
            return extras.createSavedStateHandle()
        }

        @JvmStatic
        fun buildDatabase(context: Context, databaseClass: Class<*>, name: String): RoomDatabase.Builder<RoomDatabase> {
            // isNotBlank rejects an empty name and one made only of whitespace. The unchecked cast
            // lets any class through to Room, so databaseClass has to be a RoomDatabase subclass
            // for the builder to work.
            require(name.isNotBlank()) {
                "Cannot build a database with null or empty name." +
                        " If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
            }
            @Suppress("UNCHECKED_CAST")
            return Room.databaseBuilder(context, databaseClass as Class<RoomDatabase>, name)
        }

        /**
         * Returns the first index in `[offset, limit)` whose character is a delimiter
         * (or, with `includePlus`, not a delimiter), or `limit` if there is none.
         */
        @JvmStatic
        fun skipDelimiters(s: String, offset: Int, limit: Int, includePlus: Boolean): Int {
            var offset = offset
            while (offset < limit) {
                val c = s[offset]
                // The token characters are ASCII letters, digits, colon, chars 127 and up, and
                // control characters other than tab; everything else, including space, comma and
                // tab, is a delimiter. Comparing with !includePlus flips the search: false returns
                // the first token character, true the first delimiter. Example: in ab, 09 starting
                // at 2 with false, the comma and space are passed and 4 is returned.
                if (((c.code < 32 && c.code != 9) || c.code >= 127 || (c.code in 48..57) || (c.code in 97..122)
                            || (c.code in 65..90) || c == ':') == !includePlus
                ) {
                    return offset
                }
                offset++
            }
            return limit
        }

        /**
         * Enables [SavedStateHandle]s for the given saved state registry owner.
         *
         * The owner's lifecycle must be in the INITIALIZED or CREATED state.
         *
         * @throws [IllegalArgumentException] if the state isn't one of
         * INITIALIZED or CREATED
         */
        @JvmStatic
        fun enableSavedStateHandles(owner: SavedStateRegistryOwner) {
            // Must run while the owner is still being created, before its lifecycle moves past
            // CREATED; a later call fails the require with IllegalArgumentException.
            val currentState = owner.lifecycle.currentState
            require(
                currentState == Lifecycle.State.INITIALIZED || currentState == Lifecycle.State.CREATED
            )

            // Registers the saved-state provider only once: if its key is already in the registry
            // the call does nothing, so repeated calls leave the first registration in place.
            if (owner.savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") == null) {
                // The cast throws ClassCastException unless the owner is also a
                // ViewModelStoreOwner, which the library's enableSavedStateHandles extension
                // requires of its receiver.
                owner as ViewModelStoreOwner
                owner.enableSavedStateHandles()
            }
        }

        @JvmStatic
        fun formatPriceOrNA(price: BigDecimal?): String {
            // A null price shows the short not-available text instead of a number.
            if (price == null) {
                return AppUtils.getStringResource(R.string.not_available_short)
            }

            // Uses createDecimalFormat's settings without choosing fraction digits, so the
            // locale's default maximum applies; in an English locale 1234.5678 prints as
            // 1,234.568.
            val decimalFormat = createDecimalFormat()
            return decimalFormat.format(price)
        }

        @JvmStatic

        fun formatPercent(percent: BigDecimal?): String {

            if (percent == null) return getStringResource(
                R.string.not_available_short
            )

            // The percent instance multiplies by 100, so the input is a fraction: in an English
            // locale 0.0512 prints as +5.12% and -0.003 as -0.30%. Zero counts as positive and
            // prints as +0.00%.
            val decimalFormat: DecimalFormat =
                NumberFormat.getPercentInstance() as DecimalFormat
            decimalFormat.minimumFractionDigits = 2
            decimalFormat.maximumFractionDigits = 2
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            decimalFormat.isGroupingUsed = true

            // Explicit prefixes replace the locale's sign symbols, so rises always carry a leading
            // plus.
            decimalFormat.positivePrefix = "+"
            decimalFormat.negativePrefix = "-"

            return decimalFormat.format(percent)
        }

        @JvmStatic
        fun getUnitMultiplier(unit: String): BigDecimal {
            // Factor that turns a BTC amount into the named unit: 1 for BTC, a thousand for mBTC,
            // a million for μBTC and a hundred million for sat. Any other text falls back to 1,
            // leaving the amount in BTC.
            return when (unit) {
                "BTC" -> BigDecimal.ONE
                "mBTC" -> BigDecimal("1000")
                "μBTC" -> BigDecimal("1000000")
                "sat" -> BigDecimal("100000000")
                else -> BigDecimal.ONE
            }
        }

        @JvmStatic
        fun getBtcUnit(price: BigDecimal): String {
            // Thresholds are checked smallest first, so each value gets the first unit whose bound
            // it is below. Example: 0.5 picks mBTC, which formatPrice shows as 500 mBTC, and 2
            // picks BTC.
            return when {
                price < BigDecimal("0.00001") -> "sat"  // < 0.00001 BTC
                price < BigDecimal("0.001") -> "μBTC"    // < 0.001 BTC
                price < BigDecimal.ONE -> "mBTC"        // < 1 BTC
                else -> "BTC"
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid indices run from 0 to size - 1; anything else throws
            // IndexOutOfBoundsException. Example: index 5 with size 5 gives index (5) must be less
            // than size (5), and index -1 gives index (-1) must not be negative.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            // A negative size is reported as IllegalArgumentException only when the index is
            // non-negative; a negative index is reported first whatever the size.
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = formatWithPlaceholders("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = formatWithPlaceholders("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Valid ranges satisfy 0 <= start <= end <= size, empty ranges included. The message
            // names the first broken bound, checking start, then end, then their order. Example:
            // start 2, end 1, size 10 gives end index (1) must not be less than start index (2);
            // start 0, end 12, size 10 gives end index (12) must not be greater than size (10).
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            formatWithPlaceholders(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else {
                            getSizeErrorMessage(end, size, "end index")
                        }
                    } else {
                        getSizeErrorMessage(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun checkSingleElement(list: List<*>) {
            // Throws NullPointerException as soon as the list has a first element, after advancing
            // past it; an empty list returns normally.
            val iterator: Iterator<*> = list.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }
    }
}

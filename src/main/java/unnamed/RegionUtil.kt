/*
 * Resolves a region bucket string: the stored "bucket_key" preference when it is non-empty,
 * otherwise the system locale's lowercase country. serverBucket is computed once when the object
 * initialises, and getCachedServerBucket and isBrazilBucket read that snapshot rather than the
 * preference.
 */
package unnamed

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.velbeno.utility.TextUtils
import java.util.Locale

object RegionUtil {
    @JvmField
    var serverBucket = getServerBucket()

    fun getServerBucket():String{
        val serverBucket = PreferenceStore(AppContext.getContext()).getString("bucket_key", "")
        return if(TextUtils.isEmpty(serverBucket)){
            getLowerCaseCountry()
        }else{
            serverBucket
        }
    }

    fun getCachedServerBucket():String{
        return serverBucket
    }
    /**
     * Takes the first locale of the system resources configuration; if that throws, falls back to
     * Locale.getDefault().
     */
    fun getSystemLocale():Locale? {
        return try {
            val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)

            locales[0]
        } catch (e: Exception) {
            Locale.getDefault()
        }
    }

    /**
     * Lowercases with Locale.US so the result does not follow device language rules, e.g. "BR"
     * becomes "br"; a null locale or country gives "".
     */
    @JvmStatic
    fun getLowerCaseCountry():String{
        return getSystemLocale()?.country?.lowercase(Locale.US)?:""
    }

    @JvmStatic
    fun isBrazilBucket():Boolean{
        val bucket = getCachedServerBucket()
        // With an empty bucket, the device operator string is compared with "724" instead.
        if(!TextUtils.isEmpty(bucket)){
            return StringUtil.isEqual("br", bucket)
        }else{
            val operator = DeviceUtils.getOperator()
            return "724" == operator
        }
    }

}

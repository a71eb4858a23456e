/*
 * Helpers for intents opened from push notifications. A push intent is one whose extras contain
 * "fromPush". Its extras are copied into JSON and mapped by Gson onto PushMessageData, then handed
 * to push analytics with the "firebase" channel. Small unit, date and validity helpers complete
 * the class.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.velbeno.gifshow.push.core.model.PushMessageData;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushIntentUtils {
    public static boolean isFromPush(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the presence of "fromPush" is checked, not its value, and an intent with no extras
        // is never a push.
        return bundle != null && bundle.containsKey("fromPush");
    }

    @Nullable
    public static PushMessageData getPushMessageData(@NonNull Intent intent) {
        if (!isFromPush(intent)) {
            return null;
        } else {
            Bundle extras = intent.getExtras();
            JSONObject json = new JSONObject();
            // Every extra, including "fromPush" itself, is copied under its own key, so Gson fills
            // only the PushMessageData fields whose names match a key.
            Iterator<String> keys = extras.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();

                try {
                    json.put(key, extras.get(key));
                } catch (JSONException e) {
                    // extras that cannot be stored as JSON are skipped
                }
            }

            String text = String.valueOf(json);
            Gson gson = new Gson();
            // The JSON text is parsed with a fresh Gson instance each call.
            return gson.fromJson(text, PushMessageData.class);
        }
    }

    public static boolean handlePushIntent(@NonNull Intent intent) {
        PushMessageData pushData = getPushMessageData(intent);
        if(pushData == null) return false;
        // Analytics only runs when the intent is a push, and the result reports whether it ran.
        PushAnalytics.process(pushData, "firebase");
        return true;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int)(dp * AppContext.getInstance().getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isSameDay(Date d1, Date d2) {
        // One Calendar in the default time zone is reused for both dates, so "same day" means the
        // same year and day of year in that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        int year1 = calendar.get(Calendar.YEAR);
        int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(d2);
        int year2 = calendar.get(Calendar.YEAR);
        int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && dayOfYear1 == dayOfYear2;
    }

    public static boolean isValidPushData(PushMessageData data)
    {
        if(data == null) return false;
        // Title and body are required only when the payload is not meant for the push channel; a
        // non-empty URI is required in every case.
        if(!data.mPayloadToPushChannel && (data.mBody == null || data.mTitle == null)) return false;
        if(TextUtils.isEmpty(data.mUri)) return false;
        return true;
    }
}

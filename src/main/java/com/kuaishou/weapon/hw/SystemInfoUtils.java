/*
 * Static helpers that read device state through Android system services and the JVM, and compare
 * or format times. Two collectors turn installed accessibility services and input methods into
 * sets of the text before the first "/" in each id, returning null when nothing is found or an
 * exception occurs. Another copies environment variables into a JSONObject minus a fixed exclusion
 * list. The time helpers work in the default time zone: one checks whether two instants share a
 * calendar day, one whether the current hour lies between two hours, and one renders milliseconds
 * as text.
 */
package com.kuaishou.weapon.hw;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SystemInfoUtils {

    /**
     * Returns a raw Set of Strings; null rather than an empty set means none were found or the
     * lookup threw.
     */
    public static Set collectAccessibilityServices(Context context) {

        Set set = null;
        try {
            AccessibilityManager asm = (AccessibilityManager) context.getSystemService(
                    Context.ACCESSIBILITY_SERVICE);
            // 可用于检测无障碍服务
            List<AccessibilityServiceInfo> list = asm.getInstalledAccessibilityServiceList();
            set = new HashSet();
            for (Iterator<AccessibilityServiceInfo> it = list.iterator(); it.hasNext(); ) {
                AccessibilityServiceInfo serviceInfo = it.next();
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getId())) {
                    // Service ids have the form package/class, so split keeps the package, and two
                    // services from one package, such as com.a/.X and com.a/.Y, collapse into one
                    // entry com.a.
                    String s = serviceInfo.getId().split("/")[0];
                    set.add(s);
                }
            }
            int size = set.size();
            if (size < 1) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return set;
    }

    /**
     * Returns null if the environment map is null or any step throws; otherwise a JSONObject keyed
     * by variable name.
     */
    public static JSONObject collectEnvironment() {
        try {
            Map<String, String> envMap = System.getenv();
            if (envMap != null) {
                JSONObject jsonObject = new JSONObject();
                Set<String> set = envMap.keySet();
                for (String key : set) {
                    String value = envMap.get(key);
                    Set<String> filter = new HashSet<String>();
                    filter.add("BOOTCLASSPATH");
                    filter.add("DEX2OATBOOTCLASSPATH");
                    filter.add("PATH");
                    filter.add("CUST_POLICY_DIRS");
                    filter.add("SYSTEMSERVERCLASSPATH");
                    filter.add("ANDROID_TZDATA_ROOT");
                    filter.add("ANDROID_RUNTIME_ROOT");
                    filter.add("OEM_ROOT");
                    filter.add("ODM_PRODUCT");
                    filter.add("ANDROID_SOCKET_usap_pool_secondary");
                    filter.add("ANDROID_SOCKET_zygote_secondary");
                    filter.add("ANDROID_BOOTLOGO");
                    filter.add("DOWNLOAD_CACHE");
                    // Exclusion is an exact, case-sensitive name match, so PATH is dropped but a
                    // variable named Path is kept.
                    if (!filter.contains(key)) {
                        jsonObject.put(key, value);
                    }
                }
                jsonObject.toString();
                return jsonObject;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 两个时间戳是否属于同一天
     */
    public static boolean isSameDay(long timelong, long timelong1) {
        // Both millisecond values are read as instants and then compared in the default time zone.
        Date date = new Date(timelong);
        Date date1 = new Date(timelong1);
        return isSameDay(date, date1);
    }

    public static boolean isSameDay(Date date, Date date1) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date1);
        // Year, month and day must all match; 23:30 and 00:10 on the next day give false, as do
        // the same month and day in different years.
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return sameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isWithinHours(int hours, int hours1) {
        try {
            long currentMillis = System.currentTimeMillis();
            Time now = new Time();
            now.set(currentMillis);
            Time startTime = new Time();
            startTime.set(currentMillis);
            // Only the hour is replaced, so start and end keep the current minute and second; with
            // hours 9, hours1 18 and a current time of 14:25 the window is 09:25 to 18:25 and the
            // result is true.
            startTime.hour = hours;
            Time endTime = new Time();
            endTime.set(currentMillis);
            endTime.hour = hours1;
            startTime.before(endTime);
            // Both ends are inclusive, so the result is true when hours <= current hour <= hours1;
            // when hours exceeds hours1 no time passes both tests and the result is false.
            if (!now.before(startTime) && !now.after(endTime)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same contract as collectAccessibilityServices: the package part of each input method id,
     * with duplicates removed, or null if the set is empty or anything throws.
     */
    public static Set collectInputMethods(Context context) {
        Set set = null;
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            final List<InputMethodInfo> listMethod = imm
                    .getInputMethodList();
            set = new HashSet();
            for (InputMethodInfo temp : listMethod) {
                set.add(temp.getId().split("/")[0]);
            }
            int size = set.size();
            if (size < 1) {
                return null;

            }
        } catch (Exception e) {
            return null;
        }
        return set;
    }

    /**
     * Formats in the default time zone and locale as year-month-day and hours:minutes:seconds on a
     * 24-hour clock; the long is boxed and accepted by DateFormat.format as a Number, and an empty
     * string comes back if formatting throws.
     */
    public static String formatTime(long millActiveCheck) {
        SimpleDateFormat sdf = null;
        String timeStr = "";
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStr = sdf.format(millActiveCheck);
        } catch (Exception e) {
        }
        return timeStr;
    }
}

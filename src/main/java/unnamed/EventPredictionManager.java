/*
 * Loads two sets of event names, production events and events eligible for prediction, from a JSON
 * string in the fetched app settings. When either set is non-empty, it fetches a model file, hands
 * it to rd.a and updates the current activity from ad.l(). fetchAndCheckAsync is the entry point:
 * on ob.n()'s executor it sets enabledFlag and runs loadSettingsAndModel through
 * loadModelIfNeeded. Every method first checks eu.a for the class and returns null, false or
 * nothing when that check is true. Caught throwables go to eu.a(th, ...), except that methods with
 * a catch for Exception drop exceptions silently.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.FetchedAppSettingsManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class EventPredictionManager {
    /**
     * The first task from fetchAndCheckAsync to run sets this to true, and nothing here sets it
     * back to false. enableForActivity chooses vd.a only while it is true.
     */
    public static final AtomicBoolean enabledFlag = new AtomicBoolean(false);
    /**
     * Filled by parseEventLists from the production_events array. Entries are only ever added, so
     * repeated loads keep the union of every list seen.
     */
    public static final Set<String> productionEvents = new HashSet<>();
    public static final Set<String> eligibleEvents = new HashSet<>();

    public static AtomicBoolean getEnabledFlag() {
        if (eu.a(EventPredictionManager.class)) {
            return null;
        }
        try {
            return enabledFlag;
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
            return null;
        }
    }

    public static void loadModelIfNeeded() {
        if (eu.a(EventPredictionManager.class)) {
            return;
        }
        try {
            loadSettingsAndModel();
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
        }
    }

    /**
     * The synchronized keyword only covers handing the task to the executor; the work itself runs
     * later on another thread.
     */
    public static synchronized void fetchAndCheckAsync() {
        if (eu.a(EventPredictionManager.class)) {
            return;
        }
        try {
            ob.n().execute(new Runnable() {
                @Override
                public void run() {
                    if (eu.a(this)) {
                        return;
                    }
                    try {
                        // Once a task has set the flag, later tasks return at once. The flag is
                        // set before loading, so a load that stops early (no settings, no setting
                        // string, no model file) is not retried by later calls.
                        if (getEnabledFlag().get()) {
                            return;
                        }
                        getEnabledFlag().set(true);
                        loadModelIfNeeded();
                    } catch (Throwable th) {
                        eu.a(th, this);
                    }
                }
            });
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
        }
    }

    public static void loadSettingsAndModel() {
        if (eu.a(EventPredictionManager.class)) {
            return;
        }
        try {
            // A null settings object or a null setting string ends the load with both sets
            // unchanged.
            ft settings = FetchedAppSettingsManager.a(ob.f(), false);
            if (settings == null) {
                return;
            }
            String eventsSetting = settings.n();
            if (eventsSetting == null) {
                return;
            }
            parseEventLists(eventsSetting);
            // The model is fetched only when parsing has produced at least one name in either set.
            if (!productionEvents.isEmpty() || !eligibleEvents.isEmpty()) {
                File modelFile = ModelManager.a(ModelManager.Task.MTML_APP_EVENT_PREDICTION);
                if (modelFile == null) {
                    return;
                }
                // With a model file in hand, rd.a receives it, and then the current activity, if
                // ad.l() returns one, is updated at once.
                rd.a(modelFile);
                Activity activity = ad.l();
                if (activity != null) {
                    enableForActivity(activity);
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
        }
    }

    public static void enableForActivity(Activity activity) {
        if (eu.a(EventPredictionManager.class)) {
            return;
        }
        try {
            // vd.a needs all three conditions: the flag set, rd.a() returning true, and at least
            // one non-empty set. If any of them fails, control falls through to vd.b.
            if (enabledFlag.get()) {
                if (rd.a()) {
                    boolean isEmpty = productionEvents.isEmpty();
                    boolean isEmpty2 = eligibleEvents.isEmpty();
                    if (!isEmpty || !isEmpty2) {
                        vd.a(activity);
                        return;
                    }
                }
            }
            vd.b(activity);
        } catch (Exception e) {
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
        }
    }

    public static boolean isProductionEvent(String str) {
        if (eu.a(EventPredictionManager.class)) {
            return false;
        }
        try {
            // Uses an exact, case-sensitive equals match against the loaded names, so it returns
            // false before any load has filled the set.
            return productionEvents.contains(str);
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
            return false;
        }
    }

    public static void parseEventLists(String str) {
        if (eu.a(EventPredictionManager.class)) {
            return;
        }
        try {
            // For example, {"production_events":["a","b"]} adds a and b to productionEvents and
            // leaves eligibleEvents unchanged because its key is absent. Malformed JSON, or a key
            // whose value is not an array, throws JSONException, which the catch drops; names
            // added before the throw stay in the set.
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("production_events")) {
                JSONArray jSONArray = jSONObject.getJSONArray("production_events");
                for (int i = 0; i < jSONArray.length(); i++) {
                    productionEvents.add(jSONArray.getString(i));
                }
            }
            if (jSONObject.has("eligible_for_prediction_events")) {
                JSONArray jSONArray2 = jSONObject.getJSONArray("eligible_for_prediction_events");
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    eligibleEvents.add(jSONArray2.getString(i2));
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
        }
    }

    public static boolean isEligibleForPrediction(String str) {
        if (eu.a(EventPredictionManager.class)) {
            return false;
        }
        try {
            return eligibleEvents.contains(str);
        } catch (Throwable th) {
            eu.a(th, EventPredictionManager.class);
            return false;
        }
    }
}

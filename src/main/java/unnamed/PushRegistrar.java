/*
 * Asks the app's own receivers by broadcast to register for push. The request is either one intent
 * with no extras, or one carrying a provider, its token, and force and reset flags. sendRegister
 * and sendRegisterForced are shortcuts that end in sendRegisterDetailed, defaulting forceRegister
 * to false and resetRegister to true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public final class PushRegistrar {
    @MainThread
    public static void sendRegisterAll() {
        Intent intent = new Intent("ikwaibulldog.intent.action.PUSH_REGISTER_ALL");

        Context context = AppContext.getInstance().getContext();
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @MainThread
    public static void sendRegister(String pushProvider, @NonNull String pushProviderToken) {
        sendRegisterForced(pushProvider, pushProviderToken, false);
    }

    @MainThread
    public static void sendRegisterForced(String pushProvider, @NonNull String pushProviderToken, boolean forceRegister) {
        sendRegisterDetailed(pushProvider, pushProviderToken, forceRegister, true);
    }

    public static void sendRegisterDetailed(String pushProvider, @NonNull String pushProviderToken, boolean forceRegister, boolean resetRegister) {
        Intent intent = new Intent("ikwaibulldog.intent.action.PUSH_REGISTER");
        intent.putExtra("ikwaibulldog.intent.extra.PUSH_PROVIDER", pushProvider);
        intent.putExtra("ikwaibulldog.intent.extra.PUSH_PROVIDER_TOKEN", pushProviderToken);
        intent.putExtra("ikwaibulldog.intent.extra.FORCE_REGISTER", forceRegister);
        intent.putExtra("ikwaibulldog.intent.extra.RESET_REGISTER", resetRegister);

        Context context = AppContext.getInstance().getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/*
 * Exposes service-limit settings backed by flags from a FlagFactory scoped to the measurement
 * package. The static block creates two Boolean flags, both defaulting to true, which the two
 * getters read on each call. It also creates a long flag defaulting to 0. isEnabled returns true
 * unconditionally.
 */
package unnamed;

public final class ServiceLimitFlags implements ServiceLimitsConfig {
    public static final Flag<Boolean> serviceLimits;
    public static final Flag<Boolean> clientLimits;

    static {
        FlagFactory factory = new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement"));
        serviceLimits = factory.create("measurement.service.configurable_service_limits", true);
        clientLimits = factory.create("measurement.client.configurable_service_limits", true);
        factory.create("measurement.id.service.configurable_service_limits", 0L);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isServiceLimitsEnabled() {
        return serviceLimits.get().booleanValue();
    }

    @Override
    public final boolean isClientLimitsEnabled() {
        return clientLimits.get().booleanValue();
    }
}

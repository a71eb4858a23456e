/*
 * Reports three on/off switches: overall, service-side and client-side limits.
 */
package unnamed;

public interface ServiceLimitsConfig {
    boolean isEnabled();

    boolean isServiceLimitsEnabled();

    boolean isClientLimitsEnabled();
}

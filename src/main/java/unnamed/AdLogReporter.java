package unnamed;

/** Reports ad logs; there is no ad log server here, so a report goes to the ad logger. */
public final class AdLogReporter {
    private static final AdLogReporter INSTANCE = new AdLogReporter();

    private AdLogReporter() {
    }

    public static AdLogReporter getInstance() {
        return INSTANCE;
    }

    public AdLogEvent newEvent(int actionType, AdLogWrapper wrapper) {
        return new AdLogEvent(actionType, wrapper);
    }

    public void report(AdLogWrapper wrapper, int actionType) {
        if (wrapper == null) {
            return;
        }
        wrapper.adLog.actionType = actionType;
        AdLogger.log(LogText.of("report actionType==" + actionType + " reasonType=="
                + wrapper.adLog.clientParams.reasonType + " extra==" + wrapper.adLog.extraJson));
    }
}

package unnamed;

/** One log of an ad about to be reported under an action type. */
public class AdLogEvent {
    public final int actionType;
    public final AdLogWrapper wrapper;

    public AdLogEvent(int actionType, AdLogWrapper wrapper) {
        this.actionType = actionType;
        this.wrapper = wrapper;
    }

    public AdLogEvent withPackage(AdLogWrapper.Updater updater) {
        if (wrapper != null) {
            wrapper.updateAdLog(updater);
        }
        return this;
    }

    public void report() {
        AdLogReporter.getInstance().report(wrapper, actionType);
    }
}

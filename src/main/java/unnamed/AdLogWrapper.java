package unnamed;

import com.kwai.ad.framework.model.AdWrapper;

/** The log of one ad, filled in by the pages before it is reported. */
public class AdLogWrapper {
    public interface Updater {
        void update(ClientAdLog adLog);
    }

    public final AdWrapper adWrapper;
    public final ClientAdLog adLog = new ClientAdLog();

    public AdLogWrapper(AdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    public void updateAdLog(Updater updater) {
        updater.update(adLog);
    }
}

package unnamed;

/** One ad log as it is reported. */
public class ClientAdLog {
    public int actionType;
    public String extraJson = "";
    public ClientParams clientParams = new ClientParams();

    public static class ClientParams {
        public int reasonType;
    }
}

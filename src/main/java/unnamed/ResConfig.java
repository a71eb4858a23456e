package unnamed;

/** Version of a benchmark resource package and the oldest client version that can use it. */
public class ResConfig {
    public int resVersion;
    public int resMinClientVersion;

    public ResConfig(int resVersion, int resMinClientVersion) {
        this.resVersion = resVersion;
        this.resMinClientVersion = resMinClientVersion;
    }
}

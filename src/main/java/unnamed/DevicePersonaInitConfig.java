package unnamed;

/** Where the device benchmark keeps its resources and which resource package the server offers. */
public class DevicePersonaInitConfig {
    public String resDir = "";
    public String resUrl = "";
    public int resVersion;
    public int resMinClientVersion;
}

// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

import java.util.List;

public class UploadToken {
    public List<EndPoint> endpoints;
    public String uploadToken;

    public static class EndPoint {
        public String host;
        public int port;
        public String protocol;
    }
}

/*
 * An immutable network endpoint whose host, port and protocol are all kept as strings. Values are
 * set on a mutable Builder and copied into the endpoint by build. Later builder changes therefore
 * do not reach endpoints already built, and one builder can build several endpoints.
 */
package unnamed;

public final class EndPointProto {
    private final String host;
    private final String port;
    private final String protocol;

    /**
     * Reads the builder's fields as they are at this moment; any field left unset stays null.
     */
    private EndPointProto(Builder builder) {
        host = builder.host;
        port = builder.port;
        protocol = builder.protocol;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String host;
        private String port;
        private String protocol;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public EndPointProto build() {
            return new EndPointProto(this);
        }
    }
}

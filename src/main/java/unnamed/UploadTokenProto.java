/*
 * Holds an upload token and the endpoints it may be used against. Values are set on a Builder, and
 * each endpoint builder is built at the moment it is added. build() then fixes the token and a
 * copy of the list in an immutable instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Upload token with the hosts it may be used against. */
public final class UploadTokenProto {
    private final String uploadToken;
    private final List<EndPointProto> endpoints;

    private UploadTokenProto(Builder builder) {
        uploadToken = builder.uploadToken;
        // Copies the builder's list before wrapping it. Endpoints added to the same builder after
        // build() therefore never appear in an instance already built.
        endpoints = Collections.unmodifiableList(new ArrayList<>(builder.endpoints));
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public List<EndPointProto> getEndpointList() {
        return endpoints;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String uploadToken;
        private final List<EndPointProto> endpoints = new ArrayList<>();

        public String getUploadToken() {
            return uploadToken;
        }

        public void setUploadToken(String uploadToken) {
            this.uploadToken = uploadToken;
        }

        public void addEndpoint(EndPointProto.Builder endpoint) {
            endpoints.add(endpoint.build());
        }

        public UploadTokenProto build() {
            return new UploadTokenProto(this);
        }
    }
}

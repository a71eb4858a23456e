// Stand-in for the CGE (wysaid) media player interface of the editor SDK, which is not served.
package org.wysaid.nativePort;

public interface CGEMediaPlayerInterface {
}

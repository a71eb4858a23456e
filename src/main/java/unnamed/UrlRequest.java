/*
 * Holds a URL plus optional request headers, built either from a bare Uri or, on API 21 and above,
 * from a WebView resource request.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

public class UrlRequest {
    public Uri url;
    /**
     * Set by the WebResourceRequest constructor; the Uri constructor leaves it null.
     */
    public Map<String, String> requestHeaders;

    public UrlRequest(Uri url) {
        this.url = url;
        new HashMap<>();
    }

    /**
     * 获取请求的url
     */
    public Uri getUrl() {
        return url;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UrlRequest(WebResourceRequest request) {
        url = request.getUrl();
        requestHeaders = request.getRequestHeaders();
        boolean isForMainFrame = request.isForMainFrame();
        String method = request.getMethod();
    }
}

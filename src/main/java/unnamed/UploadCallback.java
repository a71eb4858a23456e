/*
 * Hears an upload's success, its progress out of max, or its failure.
 */
package unnamed;

public interface UploadCallback {
    void onSuccess();

    void onProgress(long progress, long max);

    void onFailure(int errorCode, String errorMessage);
}

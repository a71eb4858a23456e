package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public final class VideoDurationUtils {
    private VideoDurationUtils() {
    }

    /**
     * Length of the video file at path in milliseconds; throws when the file gives none.
     */
    public static double getDuration(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                throw new IOException("no duration in " + path);
            }
            return Double.parseDouble(duration);
        } finally {
            retriever.release();
        }
    }
}

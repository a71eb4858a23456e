package unnamed;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.kwai.videoeditor.mvpModel.entity.gallery.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns file paths (shared files, deep-link media) into Media items. Paths that are missing or
 * neither a picture nor a video are left out.
 */
public final class MediaConverter {

    private MediaConverter() {
    }

    public static List<Media> fromPaths(List<String> paths) {
        List<Media> mediaList = new ArrayList<>();
        if (paths == null) {
            return mediaList;
        }
        for (String path : paths) {
            Media media = fromPath(path);
            if (media != null) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    private static Media fromPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        int dot = file.getName().lastIndexOf('.');
        String extension = dot < 0 ? null : file.getName().substring(dot + 1);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime != null && mime.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return new Media(path, path, 0, file.lastModified(), Media.TYPE_PICTURE, options.outWidth, options.outHeight);
        }
        if (mime != null && mime.startsWith("video/")) {
            long duration = 0;
            int width = 0;
            int height = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                if (rotation == 90 || rotation == 270) {
                    int swap = width;
                    width = height;
                    height = swap;
                }
            } catch (RuntimeException e) {
                Logger2.warn("MediaConverter", "cannot read " + path + ": " + e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            return new Media(path, path, duration, file.lastModified(), Media.TYPE_VIDEO, width, height);
        }
        return null;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

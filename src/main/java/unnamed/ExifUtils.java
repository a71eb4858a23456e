/*
 * Works out how an image should be rotated, mirrored and downsampled from its EXIF orientation,
 * its rotation angle, and the caller's RotationOptions and ResizeOptions. Mirrored orientations
 * are kept in INVERTED_EXIF_ORIENTATIONS; they are handled by stepping through that list and then
 * building a flip matrix. Plain rotations become a rotate matrix instead. calculateSampleSize
 * combines the rotation result with calculateScale and scaledToInt, and the value it returns
 * always lies between 1 and 8.
 */
package unnamed;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableList;

public class ExifUtils {
    /**
     * Order matters here: getExifRotatedOrientation moves one position along this list per 90
     * degrees of forced rotation, wrapping around at the end. getOrientationMatrix gives each of
     * these values a horizontal flip.
     */
    public static final ImmutableList<Integer> INVERTED_EXIF_ORIENTATIONS = ImmutableList.of(2, 7, 4, 5);

    public static int calculateSampleSize(RotationOptions rotationOptions, @Nullable ResizeOptions resizeOptions, ImageMetadata imageMetadata, boolean z) {
        // The value 8 is both the result when scaling is off or no resize is requested and the
        // upper clamp further down.
        if (!z) {
            return 8;
        }
        if (resizeOptions == null) {
            return 8;
        }
        int rotationDegrees = ExifUtils.getRotationDegrees(rotationOptions, imageMetadata);
        int exifOrientation = ExifUtils.INVERTED_EXIF_ORIENTATIONS.contains(imageMetadata.getExifOrientation())
                ? ExifUtils.getExifRotatedOrientation(rotationOptions, imageMetadata) : 0;
        // Width and height are swapped when the image ends up rotated by a quarter turn
        boolean swapDimensions = rotationDegrees == 90 || rotationDegrees == 270 || exifOrientation == 5 || exifOrientation == 7;
        // Example: a 400x300 request on a 1600x1200 image, with no rotation and a large
        // maxBitmapSize, gives scale max(0.25, 0.25) = 0.25. With a roundUpFraction of 0.5,
        // scaledToInt returns (int) 2.5 = 2.
        float calculateScale = ExifUtils.calculateScale(resizeOptions, swapDimensions ? imageMetadata.getHeight() : imageMetadata.getWidth(), swapDimensions ? imageMetadata.getWidth() : imageMetadata.getHeight());
        int numerator = ExifUtils.scaledToInt(calculateScale, resizeOptions.roundUpFraction);
        if (numerator > 8) {
            return 8;
        }
        return numerator >= 1 ? numerator : 1;
    }

    public static int getRotationDegrees(RotationOptions rotationOptions, ImageMetadata imageMatdata) {
        if (!rotationOptions.rotationEnabled()) {
            return 0;
        }
        int exifRotation = ExifUtils.getExifRotation(imageMatdata);
        // Example: with a forced angle of 180 and an EXIF angle of 270, the result is (270 + 180)
        // % 360 = 90.
        return (rotationOptions.useImageMetadata()) ? exifRotation : (exifRotation + rotationOptions.getForcedAngle()) % 360;
    }

    public static boolean isValidRotation(int rotation) {
        return rotation >= 0 && rotation <= 270 && rotation % 90 == 0;
    }

    /**
     * Orientations 1, 3, 6 and 8, and any other value, return null; only the four list values get
     * a matrix.
     */
    @Nullable
    public static Matrix getOrientationMatrix(int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case 2:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case 4:
                matrix.setRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 5:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 7:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return matrix;
    }

    public static boolean isValidExifOrientation(int orientation) {
        boolean z = true;
        switch (orientation) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    public static int getExifRotatedOrientation(RotationOptions rotationOptions, ImageMetadata imageMetadata) {
        int rotationDegrees = 0;
        int f = imageMetadata.getExifOrientation();
        int indexOf = ExifUtils.INVERTED_EXIF_ORIENTATIONS.indexOf(Integer.valueOf(f));
        if (indexOf < 0) {
            throw new IllegalArgumentException("Only accepts inverted exif orientations");
        }
        if (!rotationOptions.useImageMetadata()) {
            rotationDegrees = rotationOptions.getForcedAngle();
        }
        // Example: orientation 7 sits at index 1, and a forced angle of 180 adds 2 steps, so index
        // (1 + 2) % 4 = 3 gives 5. When image metadata is used, the step count stays 0 and the
        // same orientation comes back.
        return ((Integer) ExifUtils.INVERTED_EXIF_ORIENTATIONS.get((indexOf + (rotationDegrees / 90)) % ExifUtils.INVERTED_EXIF_ORIENTATIONS.size())).intValue();
    }

    public static float calculateScale(@Nullable ResizeOptions resizeOptions, int imageWidth, int imageHeight) {
        if (resizeOptions == null) {
            return 1.0f;
        } else {
            // Taking the larger ratio makes both sides reach at least the requested size. The two
            // checks that follow then shrink the scale so neither side exceeds maxBitmapSize.
            // Example: a 100x100 request on a 4000x1000 image picks max(0.025, 0.1) = 0.1, which
            // gives 400x100.
            float scale = Math.max((float) resizeOptions.width / imageWidth, (float) resizeOptions.height / imageHeight);
            if (imageWidth * scale > resizeOptions.maxBitmapSize) {
                scale = (float) resizeOptions.maxBitmapSize / imageWidth;
            }
            return imageHeight * scale > resizeOptions.maxBitmapSize ? (float) resizeOptions.maxBitmapSize / imageHeight : scale;
        }
    }

    public static int getMaxSampleSize(int desiredDisplaying) {
        // Uses integer division: an input of 3 gives 2, and 16 gives 0, which is raised to 1. An
        // input of 0 throws ArithmeticException.
        return Math.max(1, 8 / desiredDisplaying);
    }

    /**
     * Creates transform matrix according to EXIF orientation or rotation angle.
     *
     * <p> see also {@link #getOrientationMatrix(int)}
     *
     * @param imageMetadata metadata of the image to transform
     * @param rotationOptions used to determine whether image must be rotated
     * @return matrix or null if no matrix transform is needed
     */
    @Nullable
    public static Matrix createTransformMatrix(ImageMetadata imageMetadata, RotationOptions rotationOptions) {
        Matrix matrix;

        // Mirrored orientations take priority. For them the forced angle is folded into the
        // orientation, so the plain rotation branch is not used.
        if (INVERTED_EXIF_ORIENTATIONS.contains(imageMetadata.getExifOrientation())) {
            matrix = getOrientationMatrix(getExifRotatedOrientation(rotationOptions, imageMetadata));
        } else {
            int rotationDegrees = getRotationDegrees(rotationOptions, imageMetadata);
            if (rotationDegrees != 0) {
                matrix = new Matrix();
                matrix.setRotate(rotationDegrees);
            } else
                matrix = null;
        }

        return matrix;
    }

    public static int getExifRotation(ImageMetadata imageMetadata) {
        int p = imageMetadata.getRotationAngle();
        // Any angle other than 90, 180 or 270, including 0 and negative values, collapses to 0.
        return (p != 90 && p != 180 && p != 270) ? 0 : imageMetadata.getRotationAngle();
    }

    public static int scaledToInt(float scale, float quality) {
        // The cast truncates, so quality acts as a rounding offset. For example, 0.3 * 8 + 0.6
        // gives 3, while 0.6 * 8 + 0 = 4.8 gives 4.
        return (int) ((scale * 8) + quality);
    }
}

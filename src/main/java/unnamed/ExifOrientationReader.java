/*
 * Turns a file's Exif orientation tag into a Rotation. getRotation loads the Exif data, reads the
 * orientation and maps it to an angle. A file that cannot be read makes the loader return null,
 * which is treated as normal orientation and so maps to zero degrees.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.IOException;

class ExifOrientationReader {

    private static final Logger2 LOG = LoggerProvider.getLogger(ExifOrientationReader.class);

    private final ExifInterfaceLoader exifReader;

    private ExifOrientationReader(ExifOrientationReaderBuilder builder) {
        exifReader = builder.exifReader;
    }

    Rotation getRotation(String filePath) {
        return toRotation(getOrientation(exifReader.readExif(filePath)));
    }

    int getOrientation(ExifInterface exifInterface) {
        if (exifInterface == null) {
            // Without Exif data the image is treated as normally oriented.
            return ExifInterface.ORIENTATION_NORMAL;
        }

        // A missing tag also falls back to ORIENTATION_NORMAL.
        return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Only the three plain rotations map to non-zero angles: ORIENTATION_ROTATE_90 gives 90
     * degrees, while flipped or transposed values fall through to the default and give 0.
     */
    Rotation toRotation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return Rotation.fromDegrees(180);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return Rotation.fromDegrees(90);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return Rotation.fromDegrees(270);
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return Rotation.fromDegrees(0);
        }
    }

    static class ExifOrientationReaderBuilder {

        private ExifInterfaceLoader exifReader;

        public ExifOrientationReader build() {

            if (exifReader == null) {
                exifReader = new ExifInterfaceLoader();
            }

            return new ExifOrientationReader(this);
        }
    }

    static class ExifInterfaceLoader {
        ExifInterface readExif(String filePath) {
            try {
                return new ExifInterface(filePath);
            } catch (IOException e) {
                // The exception is logged at debug level and swallowed; callers see only null.
                LOG.debug("Unable to read Exif data for file at {}\n{}", filePath, e);
                return null;
            }
        }
    }
}

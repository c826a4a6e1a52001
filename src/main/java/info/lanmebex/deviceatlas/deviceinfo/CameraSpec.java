/*
 * Holds one camera's pixel size, facing, flash flag and a megapixel string that the constructor
 * derives once from width and height.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

class CameraSpec {
    final int width;
    final int height;
    final String facing;
    final boolean hasFlash;
    final String megaPixels;

    CameraSpec(int width, int height, String facing, boolean hasFlash) {
        this.width = width;
        this.height = height;
        this.facing = facing;
        this.hasFlash = hasFlash;
        this.megaPixels = formatMegaPixels(width, height);
    }

    /**
     * Divides the pixel count by 1,024,000 and rounds half-up to one decimal. For example,
     * 4000×3000 = 12,000,000, and 12,000,000 / 1,024,000 = 11.71875, which gives "11.7". The
     * divisor's only prime factors are 2 and 5, so the exact BigDecimal division always
     * terminates.
     */
    public static String formatMegaPixels(int width, int height) {
        return new BigDecimal(width * height).divide(new BigDecimal(1024000)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}

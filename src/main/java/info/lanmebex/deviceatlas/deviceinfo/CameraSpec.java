package info.lanmebex.deviceatlas.deviceinfo;

import java.math.BigDecimal;

class CameraSpec {
    final int width;
    final int height;
    final String facing;
    final boolean hasFlash;
    final String megaPixels;

    CameraSpec(int i, int i2, String str, boolean z) {
        this.width = i;
        this.height = i2;
        this.facing = str;
        this.hasFlash = z;
        this.megaPixels = formatMegaPixels(i, i2);
    }

    public static String formatMegaPixels(int i, int i2) {
        return new BigDecimal(i * i2).divide(new BigDecimal(1024000)).setScale(1, 4).toPlainString();
    }
}

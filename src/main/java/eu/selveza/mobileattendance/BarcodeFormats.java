package eu.selveza.mobileattendance;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The barcode formats a scan looks for, as asked by the SCAN_MODE and SCAN_FORMATS extras or
 * query parameters.
 */
final class BarcodeFormats {

  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
      BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14);
  static final Collection<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39,
      BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
  static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
  static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
  /**
   * Everything above: what a scan looks for when nothing narrower is asked.
   */
  static final Collection<BarcodeFormat> FORMATS = EnumSet.noneOf(BarcodeFormat.class);

  static {
    ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
    FORMATS.addAll(ONE_D_FORMATS);
    FORMATS.addAll(QR_CODE_FORMATS);
    FORMATS.addAll(DATA_MATRIX_FORMATS);
  }

  private BarcodeFormats() {
  }

  static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
    List<String> scanFormats = null;
    String scanFormatsString = intent.getStringExtra("SCAN_FORMATS");
    if (scanFormatsString != null) {
      scanFormats = Arrays.asList(COMMA_PATTERN.split(scanFormatsString));
    }
    return parseDecodeFormats(scanFormats, intent.getStringExtra("SCAN_MODE"));
  }

  static Collection<BarcodeFormat> parseDecodeFormats(Uri inputUri) {
    List<String> formats = inputUri.getQueryParameters("SCAN_FORMATS");
    // One parameter may list several formats, comma separated.
    if (formats.size() == 1 && formats.get(0) != null) {
      formats = Arrays.asList(COMMA_PATTERN.split(formats.get(0)));
    }
    return parseDecodeFormats(formats.isEmpty() ? null : formats,
        inputUri.getQueryParameter("SCAN_MODE"));
  }

  /**
   * Named formats win over the mode; an unknown format name drops the list and falls back to the
   * mode. Null means all FORMATS.
   */
  private static Collection<BarcodeFormat> parseDecodeFormats(List<String> scanFormats,
      String decodeMode) {
    if (scanFormats != null) {
      Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
      try {
        for (String format : scanFormats) {
          formats.add(BarcodeFormat.valueOf(format.trim()));
        }
        return formats;
      } catch (IllegalArgumentException iae) {
        // fall back to the mode
      }
    }
    if ("PRODUCT_MODE".equals(decodeMode)) {
      return PRODUCT_FORMATS;
    }
    if ("ONE_D_MODE".equals(decodeMode)) {
      return ONE_D_FORMATS;
    }
    if ("QR_CODE_MODE".equals(decodeMode)) {
      return QR_CODE_FORMATS;
    }
    if ("DATA_MATRIX_MODE".equals(decodeMode)) {
      return DATA_MATRIX_FORMATS;
    }
    return null;
  }
}

package eu.selveza.mobileattendance.result;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import eu.selveza.mobileattendance.R;

/**
 * A decoded barcode's contents as ZXing parses them, with the one action its type offers (open a
 * link, dial, write a mail or message, show a place), if any.
 */
public final class ParsedResult {

  private final com.google.zxing.client.result.ParsedResult parsed;

  ParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
    this.parsed = parsed;
  }

  public ParsedResultType getType() {
    return parsed.getType();
  }

  public CharSequence getDisplayContents() {
    return parsed.getDisplayResult().replace("\r", "");
  }

  public int getDisplayTitle() {
    return R.string.result;
  }

  public int getButtonCount() {
    return getIntent() == null ? 0 : 1;
  }

  public int getButtonText(int index) {
    return R.string.button_open;
  }

  /**
   * Wi-Fi codes carry a password.
   */
  public boolean areContentsSecure() {
    return parsed.getType() == ParsedResultType.WIFI;
  }

  /**
   * The intent of the result's action, or null when its type has none.
   */
  Intent getIntent() {
    switch (parsed.getType()) {
      case URI:
        return new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) parsed).getURI()));
      case TEL:
        return new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) parsed).getTelURI()));
      case EMAIL_ADDRESS:
        return new Intent(Intent.ACTION_SENDTO,
            Uri.parse(((EmailAddressParsedResult) parsed).getMailtoURI()));
      case SMS:
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(((SMSParsedResult) parsed).getSMSURI()));
      case GEO:
        return new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) parsed).getGeoURI()));
      default:
        return null;
    }
  }
}

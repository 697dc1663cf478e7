package eu.selveza.mobileattendance.result;

import android.app.Activity;

import com.google.zxing.Result;

/**
 * Parses a decoded barcode's text into a typed result (link, phone number, plain text...).
 */
public final class ResultParser {

  private ResultParser() {
  }

  public static ParsedResult parse(Activity activity, Result rawResult) {
    return new ParsedResult(com.google.zxing.client.result.ResultParser.parseResult(rawResult));
  }
}

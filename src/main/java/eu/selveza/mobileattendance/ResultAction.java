package eu.selveza.mobileattendance;

/**
 * Where the scan request came from; decides what CaptureActivity does with a result.
 */
enum ResultAction {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE,
}

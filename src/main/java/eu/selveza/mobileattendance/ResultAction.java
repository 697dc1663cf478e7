package eu.selveza.mobileattendance;

/**
 * No fields or methods; each constant's ordinal follows declaration order.
 */
enum ResultAction {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE,
}

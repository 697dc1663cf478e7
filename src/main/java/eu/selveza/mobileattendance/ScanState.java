package eu.selveza.mobileattendance;

/**
 * Custom enum for different scanning stages.
 */
enum ScanState {

  /**
   * Stages of a scan; the enum itself enforces no order between them.
   */
  PREVIEW,
  SUCCESS,
  DONE
}

package eu.selveza.mobileattendance;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class handles callbacks from various events occurring during the process of finding a
 * possible barcode in an image.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // Passes each point to the viewfinder as received, on the calling thread.
    viewfinder.foundPossibleResultPoint(point);
  }

}

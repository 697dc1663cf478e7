package eu.selveza.mobileattendance;

import com.google.b.n;
import com.google.b.o;

/**
 * This class handles callbacks from various events occurring during the process of finding a
 * possible barcode in an image.
 */
final class ViewfinderResultPointCallback implements o {

  private final ViewfinderView viewfinder;

  ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void a(n point) {
    // Passes each point to the viewfinder as received, on the calling thread.
    viewfinder.foundPossibleResultPoint(point);
  }

}

package eu.selveza.mobileattendance;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A luminance source over YUV data, cropped to a rectangle and optionally mirrored horizontally.
 */
public final class CroppedYuvSource extends LuminanceSource {
  private final byte[] data;
  private final int dataWidth;
  private final int dataHeight;
  private final int left;
  private final int top;

  public CroppedYuvSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                          int width, int height, boolean reverseHorizontal) {
    super(width, height);
    // Only the right and bottom edges are checked. For example, left 600 plus width 100 over
    // dataWidth 640 is rejected.
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }

    // The caller's array is kept without a copy, so mirroring below rewrites the caller's bytes.
    this.data = yuvData;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
    if (reverseHorizontal) {
      mirrorRows(width, height);
    }
  }

  /**
   * Reverses each cropped row in place. For width 5, bytes 0↔4 and 1↔3 are swapped and byte 2
   * stays put.
   */
  private void mirrorRows(int width, int height) {
    byte[] currentPixels = this.data;
    // Row-major start offset. For top 2, dataWidth 640 and left 10, the offset is 2*640+10 = 1290.
    int currentPos = (this.top * this.dataWidth) + this.left;
    for(int yScan = 0; yScan < height; yScan++) {
      int xHalfWay = currentPos + (width / 2);
      int xScan = currentPos;
      int xRevScan = currentPos + width - 1;
      
      while(xScan < xHalfWay) {
        byte temp = currentPixels[xScan];
        currentPixels[xScan++] = currentPixels[xRevScan];
        currentPixels[xRevScan--] = temp;
      }
     
      currentPos += this.dataWidth;
    }
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();

    // If the caller asks for the entire underlying image, save the copy and give them the
    // original data.
    if (width == dataWidth && height == dataHeight) {
      // The shared backing array is returned, so writes by the caller change this source.
      return this.data;
    }

    int area = width * height;
    byte[] croppedData = new byte[area];
    int byteOffset = (top * dataWidth) + left;
    // If the width matches the full width of the underlying data, perform a single copy.
    if (width == dataWidth) {
      System.arraycopy(data, byteOffset, croppedData, 0, area);
      return croppedData;
    }

    // Otherwise copy one cropped row at a time.
    byte[] yuv = this.data;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      System.arraycopy(yuv, byteOffset, croppedData, outputOffset, width);
      byteOffset += dataWidth;
    }
    return croppedData;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    // y counts from the top of the crop, not from the top of the full image.
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // A caller buffer that is long enough is reused, and only its first width bytes are
    // overwritten.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    int offset = ((y + top) * dataWidth) + left;
    System.arraycopy(data, offset, row, 0, width);
    return row;
  }

  /**
   * Renders the cropped luminance data as a greyscale Bitmap.
   * 
   * @return Bitmap with just the luminance data from the YUV image
   */
  public Bitmap renderBitmap() {
    int width = getWidth();
    int height = getHeight();
    
    int pixelSize = width * height;
    int[] pixelArray = new int[pixelSize];
    byte[] yuv = this.data;
    
    int inputOffset = top * dataWidth + left;
    for (int y = 0; y < height; y++) {
      int outputOffset = width * y;
      for (int x = 0; x < width;) {
        // The mask undoes Java's signed byte, so 0x80 becomes 128 and not -128.
        int value = yuv[inputOffset + x] & 0xff;
        // Copies the value into red, green and blue with opaque alpha. For example, 0x80 becomes
        // 0xff808080.
        pixelArray[outputOffset + x] = 0xff000000 | value | (value << 8) | (value << 16);
        x++;
      }
      inputOffset += dataWidth;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);
    return bitmap;
  }
}

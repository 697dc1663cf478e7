/*
 * Runs one scan session per resume. onResume builds a new camera manager, resets the views and
 * reads the launch intent to pick the scan mode, barcode formats and character set; it then opens
 * the camera at once if the preview surface already exists, or waits for surfaceCreated.
 * initCamera opens the driver and creates the CaptureActivityHandler, which later calls
 * handleDecode with each decoded result. handleDecode records the result in history and, depending
 * on the scan mode, either fills the result view or builds a reply that sendDelayedMessage posts
 * back to the handler after a display delay, while onPause quits the handler and closes the camera
 * so the next resume starts over.
 */
package eu.selveza.mobileattendance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import eu.selveza.mobileattendance.activities.TrackedActivity;
import eu.selveza.mobileattendance.camera.CameraManager;
import eu.selveza.mobileattendance.history.HistoryManager;
import eu.selveza.mobileattendance.result.ParsedResult;
import eu.selveza.mobileattendance.result.ResultButtonListener;
import eu.selveza.mobileattendance.result.ResultParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Scanning screen. It owns the camera preview and passes decoded results to its
 * handler. Depending on how the activity was launched, it either shows each result or hands it
 * back to the caller.
 */
public final class CaptureActivity extends TrackedActivity implements
		SurfaceHolder.Callback {

	private static final String logTag = CaptureActivity.class.getSimpleName();
	/**
	 * Prefixes matched by isScanUrl; a launch data string that starts with either one selects
	 * ZXING_LINK mode.
	 */
	private static final String[] scanUrlPrefixes = {
			"http://zxing.appspot.com/scan", "zxing://scan/" };
	/**
	 * Only these metadata kinds are listed in the result view's meta text; other entries in a
	 * result's metadata are skipped.
	 */
	private static final Set<ResultMetadataType> metadataTypes = EnumSet.of(
			ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE,
			ResultMetadataType.ERROR_CORRECTION_LEVEL,
			ResultMetadataType.POSSIBLE_COUNTRY);
	/**
	 * Replaced with a new instance on every resume and closed in onPause.
	 */
	private CameraManager cameraManager;

	private String characterSet;
	private Collection<BarcodeFormat> decodeFormats;
	private ViewfinderView viewfinderView;
	private View resultView;
	private TextView statusView;
	private Result currentResult;
	/**
	 * True while the preview surface exists. It decides whether onResume opens the camera itself
	 * or leaves that to surfaceCreated, and it stops the camera from being opened twice.
	 */
	private boolean hasSurface;
	private HistoryManager historyManager;
	private InactivityTimer inactivityTimer;
	private ScanFeedback feedback;
	private boolean copyToClipboard;
	/**
	 * Set afresh from the launch intent on each resume; NONE means results are shown on this
	 * screen.
	 */
	private ResultAction scanMode;
	private CaptureActivityHandler handler;
	/**
	 * A result that arrived while no handler existed, kept until deliverDecodedResult can send it.
	 */
	private Result pendingResult;
	/**
	 * Set only in the two link modes; returnUrl is the ret query parameter of a scan link, and any
	 * {CODE} placeholder in it is filled in by handleResultAction.
	 */
	private String sourceUrl;
	private String returnUrl;

	CameraManager getCameraManager() {
		return cameraManager;
	}

	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	private static void drawLine(Canvas canvas, Paint paint,
			ResultPoint point1, ResultPoint point2) {
		canvas.drawLine(point1.getX(), point1.getY(), point2.getX(), point2.getY(), paint);
	}

	/**
	 * Returns false for null and when no prefix matches.
	 */
	private static boolean isScanUrl(String text) {
		if (text != null) {
			for (String urlPrefix : scanUrlPrefixes) {
				if (text.startsWith(urlPrefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the handler that drives the decode thread. It is null from onPause until the camera
	 * is started again.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// an entry picked from the scan history
			if (requestCode == 47820) {
				// -1 is the fallback when the extra is missing, and only non-negative positions
				// are looked up.
				int itemNumber = intent.getIntExtra("ITEM_NUMBER",
						-1);
				if (itemNumber >= 0) {
					// Goes through deliverDecodedResult because the handler may not exist when
					// this activity result arrives; the result is then held until initCamera runs.
					deliverDecodedResult(historyManager.getItem(itemNumber).getResult());
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		hasSurface = false;
		// Initialized here because both handleDecode and onActivityResult use the history.
		historyManager = new HistoryManager(this);
		historyManager.initialize();
		// The inactivity timeout is read from AppPreferences once and is fixed for the activity's
		// lifetime; onResume and onPause only register and unregister the timer.
		inactivityTimer = new InactivityTimer(this, AppPreferences.getQrTimeout());
		feedback = new ScanFeedback(this);
		// With readAgain false, the XML defaults are written only the first time, so values the
		// user has changed are left alone.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
	}

	@Override
	protected void onDestroy() {
		// Shut down here rather than in onPause, since the timer outlives each pause and resume
		// cycle.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the superclass, which closes the screen with a cancel result. Focus and
		// camera keys are consumed here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// quitSynchronously runs before closeDriver, so the decode thread is stopped before the
		// camera it reads from is closed.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.unregister();
		cameraManager.closeDriver();
		// If the surface was never created, the callback registered in onResume is removed, so a
		// late surfaceCreated does not open the camera for a paused activity.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager must exist before the viewfinder is given it and before initCamera can run
		// below.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		resultView = findViewById(R.id.result_view);
		statusView = (TextView) findViewById(R.id.status_view);
		// Clearing the handler makes initCamera create a fresh one for this resume.
		handler = null;
		currentResult = null;
		showStatusView();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface still being true means the surface was not destroyed during the pause, so the
		// camera is opened here instead of waiting for the callback.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		feedback.refresh();
		inactivityTimer.register();

		Intent intent = getIntent();
		// Mode, formats and character set are reset before parsing, so a plain launch with no
		// recognised action or data keeps NONE and null defaults.
		copyToClipboard = false;
		scanMode = ResultAction.NONE;
		decodeFormats = null;
		characterSet = null;

		if (intent != null) {
			String action = intent.getAction();
			String dataString = intent.getDataString();
			if ("eu.selveza.mobileattendance.SCAN".equals(action)) {
				scanMode = ResultAction.NATIVE_APP_INTENT;
				decodeFormats = BarcodeFormats.parseDecodeFormats(intent);
				// A custom frame is applied only when both extras exist and both values are
				// positive; e.g. width 600 with height 0 leaves the default frame.
				if (intent.hasExtra("SCAN_WIDTH")
						&& intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}
				String prompt = intent.getStringExtra("PROMPT_MESSAGE");
				if (prompt != null) {
					statusView.setText(prompt);
				}
			} else if (dataString != null
					&& dataString.contains("http://www.google")
					&& dataString.contains("/m/products/scan")) {
				// A data string that contains both product-scan fragments selects product search
				// mode and limits decoding to product formats.
				scanMode = ResultAction.PRODUCT_SEARCH_LINK;
				sourceUrl = dataString;
				decodeFormats = BarcodeFormats.PRODUCT_FORMATS;
			} else if (isScanUrl(dataString)) {
				// A scan link carries its own format list and return address in its query
				// parameters.
				scanMode = ResultAction.ZXING_LINK;
				sourceUrl = dataString;
				Uri inputUri = Uri.parse(sourceUrl);
				returnUrl = inputUri.getQueryParameter("ret");
				decodeFormats = BarcodeFormats.parseDecodeFormats(inputUri);
			}

			// Read for every launch intent, whatever mode was chosen above.
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged; initCamera is still attempted, and it catches the
		// exceptions that follow.
		if (holder == null) {
			Log.e(logTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag ensures the camera is opened only once per surface, even if the callback
		// repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * An IOException or RuntimeException from the driver or the handler constructor ends in the
	 * error dialog rather than a crash.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
			// The decode thread is created only once per resume, since onResume sets handler
			// to null.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet,
						cameraManager);
			}
			// Sends on any result stored while no handler existed, such as a history pick made
			// before the camera opened.
			deliverDecodedResult(null);
		} catch (IOException ioe) {
			Log.w(logTag, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(logTag, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	/**
	 * With no handler, as while paused, only the status view is restored and no restart is
	 * scheduled.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		showStatusView();
	}

	/**
	 * Every result is parsed and saved to history before the code chooses how to display it.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.restartTimer();
		currentResult = rawResult;
		ParsedResult result = ResultParser.parse(this, rawResult);
		historyManager.addResult(rawResult, result);
		// Without a bitmap there is no beep and no point drawing, and the result is always shown
		// on screen whatever the scan mode.
		if (barcode == null) {
			showResult(rawResult, result, null);
		} else {
			feedback.playFeedback();
			drawResultPoints(barcode, rawResult);
			switch (scanMode) {
			case NATIVE_APP_INTENT:
			case PRODUCT_SEARCH_LINK:
				handleResultAction(rawResult, result, barcode);
				break;
			// A scan link without a return address has nowhere to send the result, so it is shown
			// like a normal scan.
			case ZXING_LINK:
				if (returnUrl != null) {
					handleResultAction(rawResult, result, barcode);
				} else {
					showResult(rawResult, result, barcode);
				}
				break;
			case NONE:
				showResult(rawResult, result, barcode);
				break;
			}
		}
	}

	/**
	 * Sends one decode_succeeded message carrying the newest result. For example, with no handler
	 * a history result is stored; later initCamera calls this with null, and the stored result is
	 * sent and the field cleared. A non-null argument replaces any stored result.
	 */
	private void deliverDecodedResult(Result rawResult) {
		if (handler == null) {
			pendingResult = rawResult;
			return;
		}
		if (rawResult != null) {
			pendingResult = rawResult;
		}
		if (pendingResult != null) {
			Message message = Message.obtain(handler, R.id.decode_succeeded,
					pendingResult);
			handler.sendMessage(message);
		}
		// Cleared after every send so the same result is not delivered twice.
		pendingResult = null;
	}

	/**
	 * Switches to the result view and fills it. Only QR codes are displayed; any other format
	 * shows a toast and goes straight back to scanning.
	 */
	private void showResult(Result rawResult, ParsedResult result, Bitmap barcode) {
		statusView.setVisibility(View.GONE);
		viewfinderView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
		
		ImageView barcodeImageView = (ImageView) findViewById(R.id.barcode_image_view);
		if (barcode == null) {
			barcodeImageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.launcher_icon));
		} else {
			barcodeImageView.setImageBitmap(barcode);
		}
		if (rawResult.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
			Toast.makeText(this, R.string.qr_only, Toast.LENGTH_LONG).show();
			// restartPreviewAfterDelay also calls showStatusView, which hides the result view made
			// visible above.
			restartPreviewAfterDelay(0L);
		} else {

			TextView formatTextView = (TextView) findViewById(R.id.format_text_view);
			formatTextView.setText(rawResult.getBarcodeFormat().toString());
			Toast.makeText(this, "R.id.format_text_view "+rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();
	
			TextView typeTextView = (TextView) findViewById(R.id.type_text_view);
			typeTextView.setText(result.getType().toString());
	
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			String formattedTime = formatter.format(new Date(rawResult.getTimestamp()));
			TextView timeTextView = (TextView) findViewById(R.id.time_text_view);
			timeTextView.setText(formattedTime);
	
			TextView metaTextView = (TextView) findViewById(R.id.meta_text_view);
			View metaTextViewLabel = findViewById(R.id.meta_text_view_label);
	
			metaTextView.setVisibility(View.GONE);
			metaTextViewLabel.setVisibility(View.GONE);
	
			Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
			if (metadata != null) {
				StringBuilder metadataText = new StringBuilder(20);
	
				for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
					if (metadataTypes.contains(entry.getKey())) {
						metadataText.append(entry.getValue()).append('\n');
					}
				}
				if (metadataText.length() > 0) {
					// Drops the trailing newline; e.g. two matching values x and y build "x\ny\n",
					// which is trimmed to "x\ny".
					metadataText.setLength(metadataText.length() - 1);
					metaTextView.setText(metadataText);
					metaTextView.setVisibility(View.VISIBLE);
					metaTextViewLabel.setVisibility(View.VISIBLE);
				}
			}
	
			TextView contentsTextView = (TextView) findViewById(R.id.contents_text_view);
			CharSequence displayContents = result.getDisplayContents();
			contentsTextView.setText(displayContents);
			// Crudely scale betweeen 22 and 32 -- bigger font for shorter text
			int scaledSize = Math.max(22, 32 - displayContents.length() / 4);
			contentsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
	
			TextView supplementTextView = (TextView) findViewById(R.id.contents_supplement_text_view);
			supplementTextView.setText("");
			supplementTextView.setOnClickListener(null);
	
			int buttonCount = result.getButtonCount();
			ViewGroup buttonView = (ViewGroup) findViewById(R.id.result_button_view);
			buttonView.requestFocus();
			// The loop needs at least four child views in the button row; buttons past the parsed
			// result's button count are hidden.
			for (int x = 0; x < 4; x++) {
				TextView button = (TextView) buttonView.getChildAt(x);
				if (x < buttonCount) {
					button.setVisibility(View.VISIBLE);
					button.setText(result.getButtonText(x));
					button.setOnClickListener(new ResultButtonListener(result, x));
				} else {
					button.setVisibility(View.GONE);
				}
			}
	
			// Contents flagged secure are never copied to the clipboard.
			if (copyToClipboard && !result.areContentsSecure()) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboardManager.setText(displayContents);
			}
		}
	}

	// Briefly show the contents of the barcode, then pass the result on.
	private void handleResultAction(Result rawResult, ParsedResult result, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);

		statusView.setText(getString(result.getDisplayTitle()));

		if (copyToClipboard && !result.areContentsSecure()) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(result.getDisplayContents());
		}

		switch (scanMode) {
		case NATIVE_APP_INTENT:

			// The reply reuses the launching action and goes to the handler after the display
			// delay rather than being returned here.
			Intent intent = new Intent(getIntent().getAction());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("SCAN_RESULT", rawResult.toString());
			intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
			byte[] rawBytes = rawResult.getRawBytes();
			// Raw bytes are attached only when they are present and non-empty.
			if (rawBytes != null && rawBytes.length > 0) {
				intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
			}
			Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
			if (metadata != null) {
				Integer orientation = (Integer) metadata.get(ResultMetadataType.ORIENTATION);
				if (orientation != null) {
					intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
				}
				String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
				if (ecLevel != null) {
					intent.putExtra(
							"SCAN_RESULT_ERROR_CORRECTION_LEVEL",
							ecLevel);
				}
				// Each segment becomes its own extra numbered from 0; e.g. two segments give
				// SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
				Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
				if (byteSegments != null) {
					int i = 0;
					for (byte[] byteSegment : byteSegments) {
						intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
						i++;
					}
				}
			}
			sendDelayedMessage(R.id.return_scan_result, intent);
			break;
			
		case PRODUCT_SEARCH_LINK:

			// Cuts the source at its last /scan and appends the query; e.g. a source ending in
			// /products/scan with contents 123 yields .../products?q=123&source=zxing.
			int end = sourceUrl.lastIndexOf("/scan");
			String productReplyURL = sourceUrl.substring(0, end) + "?q="
					+ result.getDisplayContents() + "&source=zxing";
			sendDelayedMessage(R.id.launch_product_query, productReplyURL);
			break;
		case ZXING_LINK:
			if (returnUrl != null) {
				// The contents are URL-encoded before they fill the {CODE} placeholder, e.g. "A B"
				// becomes "A+B". UTF-8 is a charset every Java platform must support, so the catch
				// is not expected to run.
				String code = String.valueOf(result.getDisplayContents());
                try {
                    code = URLEncoder.encode(code, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }
				sendDelayedMessage(R.id.launch_product_query, returnUrl.replace("{CODE}", code));
			}
			break;
		}
	}

	private void showCameraError() {
		// Both the OK button and cancelling the dialog use a FinishActivityListener on this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok,
				new FinishActivityListener(this));
		builder.setOnCancelListener(new FinishActivityListener(this));
		builder.show();
	}

	private void showStatusView() {
		resultView.setVisibility(View.GONE);
		statusView.setText(R.string.msg_default_status);
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);
		// Clearing the current result marks that no result is on display.
		currentResult = null;
	}

	/**
	 * Draws in place on the given bitmap, so the bitmap must be mutable; nothing is drawn when the
	 * result has no points.
	 */
	private void drawResultPoints(Bitmap barcode, Result rawResult) {
		ResultPoint[] points = rawResult.getResultPoints();
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_image_border));
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			// The border is inset 2 pixels from each edge and drawn with a 3-pixel stroke.
			Rect border = new Rect(2, 2, barcode.getWidth() - 2,
					barcode.getHeight() - 2);
			canvas.drawRect(border, paint);

			paint.setColor(getResources().getColor(R.color.result_points));
			// Two points are joined by one line. Four points of a UPC-A or EAN-13 code become two
			// lines, pairing 0 with 1 and 2 with 3, still at the border's 3-pixel width. Any other
			// count is drawn as 10-pixel dots.
			if (points.length == 2) {
				paint.setStrokeWidth(4.0f);
				drawLine(canvas, paint, points[0], points[1]);
			} else if (points.length == 4
					&& (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult
							.getBarcodeFormat() == BarcodeFormat.EAN_13)) {

				drawLine(canvas, paint, points[0], points[1]);
				drawLine(canvas, paint, points[2], points[3]);
			} else {
				paint.setStrokeWidth(10.0f);
				for (ResultPoint point : points) {
					canvas.drawPoint(point.getX(), point.getY(), paint);
				}
			}
		}
	}

	/**
	 * Requires handler to be non-null.
	 */
	private void sendDelayedMessage(int id, Object message) {
		Message msg = Message.obtain(handler, id, message);
		Intent intent = getIntent();
		// The display delay defaults to 1500 ms, and a value of 0 or below from the launcher sends
		// the message at once.
		long delayMS = intent.getLongExtra(
				"RESULT_DISPLAY_DURATION_MS", 1500L);
		if (delayMS > 0L) {
			handler.sendMessageDelayed(msg, delayMS);
		} else {
			handler.sendMessage(msg);
		}
	}
}

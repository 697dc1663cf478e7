/*
 * Records uncaught exceptions to a file so the next start can offer the report. A single shared
 * instance is created on demand; init must run first, since it sets the report file in the app's
 * files directory and installs the instance as the default uncaught-exception handler. A crash
 * writes device, thread and stack trace to that file, then passes the exception to the handler
 * that was installed before. The file is later read by sendReport and removed by clearReport.
 */
package eu.selveza.mobileattendance.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the report of an uncaught exception in a file, so the next start can offer to send it.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;

	private File reportFile;
	private Thread.UncaughtExceptionHandler previousHandler;

	public static synchronized CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * Installs the reporter as the default handler once; the handler found before it still runs
	 * after the report is written.
	 */
	public void init(Context context) {
		reportFile = new File(context.getApplicationContext().getFilesDir(), "crash-report.txt");
		// Guards against a second init chaining to itself; a repeat call only resets the file path
		// and keeps the earlier previous handler.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		pw.println("Thread: " + thread.getName());
		e.printStackTrace(pw);
		pw.flush();
		try {
			// Overwrites the file, so only the latest crash is kept.
			FileOutputStream out = new FileOutputStream(reportFile);
			out.write(sw.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException io) {
			io.printStackTrace();
		}
		// Runs even if writing failed, so the previous handler still sees every crash.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, e);
		}
	}

	public boolean hasCrashReport() {
		// False before init, since the file path is unset until then.
		return reportFile != null && reportFile.exists();
	}

	/**
	 * Hands the report to an e-mail app.
	 */
	public void sendReport(Activity activity) {
		String report;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(reportFile));
			// The whole file is read in one buffer sized from its length.
			byte[] data = new byte[(int) reportFile.length()];
			in.readFully(data);
			in.close();
			report = new String(data, "UTF-8");
		} catch (IOException e) {
			// A read failure returns without opening any app, leaving the file in place.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This MIME type limits the chooser to e-mail apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Error log " + activity.getPackageName());
		intent.putExtra(Intent.EXTRA_TEXT, report);
		activity.startActivity(Intent.createChooser(intent, "Send error log"));
	}

	public void clearReport() {
		if (reportFile != null) {
			reportFile.delete();
		}
	}
}

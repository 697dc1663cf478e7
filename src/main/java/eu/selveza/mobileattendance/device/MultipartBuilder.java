/*
 * Builds a multipart/related body in memory. Each add call appends a content type and a part to
 * two lists kept at the same index, so part i always has type i. toByteArray writes the preamble,
 * then for each part a boundary line, its Content-Type header, a blank line and its content, and
 * ends with the closing delimiter. With preamble "p", boundary "b" and one text part "a" of type
 * text/plain, the bytes are p\r\n--b\r\nContent-Type: text/plain\r\n\r\na\r\n--b--\r\n.
 */
package eu.selveza.mobileattendance.device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the parts of a multipart/related body: the preamble, then each part with its content
 * type, separated by the boundary.
 */
public final class MultipartBuilder {

	final String preamble;
	final String boundary;
	private final List<String> types = new ArrayList<>();
	private final List<Object> parts = new ArrayList<>();

	public MultipartBuilder(String preamble, String boundary) {
		this.preamble = preamble;
		this.boundary = boundary;
	}

	public void addTextPart(String text, String type) {
		types.add(type);
		parts.add(text);
	}

	public void addFilePart(File file, String type) {
		types.add(type);
		parts.add(file);
	}

	/**
	 * The whole body; files are read when this is called.
	 */
	byte[] toByteArray() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((preamble + "\r\n").getBytes("UTF-8"));
		for (int i = 0; i < parts.size(); i++) {
			out.write(("--" + boundary + "\r\nContent-Type: " + types.get(i) + "\r\n\r\n").getBytes("UTF-8"));
			// Files are read here, at build time, so a file changed after adding is sent as it is
			// now.
			if (parts.get(i) instanceof File) {
				InputStream in = new FileInputStream((File) parts.get(i));
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
			} else {
				out.write(((String) parts.get(i)).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// With no parts added the body is just the preamble and this closing line.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}

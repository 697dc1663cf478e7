package eu.selveza.mobileattendance.device;

import java.io.IOException;

import org.apache.http.entity.ByteArrayEntity;

/**
 * The parts of a MultipartBuilder as a multipart/related request body.
 */
public class MultipartEntity extends ByteArrayEntity {

	public MultipartEntity(MultipartBuilder builder) throws IOException {
		super(builder.toByteArray());
		setContentType("multipart/related; boundary=\"" + builder.boundary + "\"");
	}
}

/*
 * Wraps an HTTP entity so that writing its body reports progress. writeTo routes the wrapped
 * entity's output through a CountingOutputStream, which tells a listener the running byte total
 * after every write.
 */
package cn.selmefen.lift.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	public ProgressOutHttpEntity(final HttpEntity entity, final ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// A stream that is already counting is used as is, so bytes are not counted twice.
		wrappedEntity.writeTo(!(out instanceof CountingOutputStream) ? new CountingOutputStream(
				out, this.listener) : out);
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			// The listener receives the cumulative total, not the size of this write.
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

}

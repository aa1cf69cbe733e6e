/*
 * Wraps an Apache MultipartEntityBuilder behind the HttpEntity interface. addPart feeds the
 * builder and throws away any entity already built. Each HttpEntity method builds the entity on
 * demand and delegates to it. writeTo sends the output through CountingOutputStream, which passes
 * the bytes on and reports the running total to the listener after each write. The length and
 * content type come from the built entity, so parts must be added before the request reads them.
 */
package com.syvarix.blocalevent.models;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart/form-data body for the video upload that reports, while it is written out, how many
 * bytes have gone so far. Parts are collected first; the entity is put together on first use.
 */
public class AndroidMultiPartEntity implements HttpEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;
    private final MultipartEntityBuilder builder;
    private HttpEntity entity;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        this.listener = listener;
        this.builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    public void addPart(String name, ContentBody contentBody) {
        builder.addPart(name, contentBody);
        // Dropping the cached entity makes the next call rebuild it with this part included.
        entity = null;
    }

    private HttpEntity getEntity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        return getEntity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return getEntity().isChunked();
    }

    @Override
    public long getContentLength() {
        return getEntity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return getEntity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return getEntity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        return getEntity().getContent();
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made on each call, so a repeated write starts counting again from 0.
        getEntity().writeTo(new CountingOutputStream(outstream, listener));
    }

    @Override
    public boolean isStreaming() {
        return getEntity().isStreaming();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void consumeContent() throws IOException {
        getEntity().consumeContent();
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * The running total of bytes handed to the wrapped stream during one writeTo call.
         */
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // FilterOutputStream's own array write would call write(int) once per byte. This
            // override writes the block in one call and adds len once. Example: writes of 4096
            // bytes and then 100 bytes report 4096, then 4196.
            out.write(b, off, len);
            this.transferred += len;
            // Called on the thread that performs the upload, after the bytes have been handed on,
            // so the reported total never runs ahead of what was written.
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}

/*
 * Exposes a ByteBuffer as an InputStream; each read advances the buffer's own position.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {

    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        super();
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Masking maps the signed byte to 0..255 so -1 only means end of data.
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        // At the end of the buffer this returns -1 even when len is 0.
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Read only what's left
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}

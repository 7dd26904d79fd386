/*
 * Decodes an animated GIF into full-canvas bitmaps with per-frame delays, then plays them back in
 * a loop. read checks the signature, reads the screen size and global colour table, and walks the
 * block stream. A graphic control extension sets delay, disposal and transparency for the next
 * image. Each image descriptor first applies the previous frame's disposal, then readFrame
 * decompresses the image with decodeLzw and paints it onto the shared canvas. Frames and delays
 * are appended under the object lock that nextBitmap, nextDelay and releaseBitmaps also take, so
 * playback can start before decoding ends.
 */
package com.selvarix.qqemotion.frontend.gif;

import android.graphics.Bitmap;

import com.selvarix.qqemotion.framework.logger.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Gif 解码: read decodes every frame of a GIF (LZW, global and local colour tables, transparency,
 * disposal) into full-size bitmaps on the calling thread. nextBitmap/nextDelay then cycle through
 * the frames, and may be called from another thread while read runs.
 */
public class GifOpenHelper {
    private static final Logger logger = LoggerFactory.getLogger(GifOpenHelper.class);
    /** Used for frames that ask for no delay (or almost none), as browsers do. */
    private static final int DEFAULT_DELAY = 100;

    /**
     * Returned by nextBitmap until the first frame exists; null when the listener constructor was
     * used.
     */
    private Bitmap loadingBitmap;
    private IOnFirstFrameLoaded onFirstFrameLoaded;
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();
    /**
     * Index of the frame nextBitmap returned last; -1 before any call, so the first call yields
     * frame 0.
     */
    private int currentFrame = -1;

    /**
     * Decoding state, valid only inside read; image is the width*height ARGB canvas that every
     * frame is drawn onto.
     */
    private InputStream in;
    private int width, height;
    private int[] image;
    /**
     * Taken from the latest graphic control extension; they apply to the next image only and are
     * reset after it.
     */
    private int delay, dispose, transIndex;
    private boolean transparency;

    /** @param loadingBitmap 帧还没解出来时显示的图片 */
    public GifOpenHelper(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    /** The first frame is handed over to the listener, which then owns (and may recycle) it. */
    public GifOpenHelper(IOnFirstFrameLoaded onFirstFrameLoaded) {
        this.onFirstFrameLoaded = onFirstFrameLoaded;
    }

    /**
     * Replaces the frames with those of the stream, and closes it. A stream that is not a GIF
     * throws IllegalArgumentException; a truncated one keeps the frames decoded so far.
     */
    public void read(InputStream is) {
        // Frees the frames of any earlier read before the new ones are added.
        releaseBitmaps();
        in = new BufferedInputStream(is);
        try {
            if (u8() != 'G' || u8() != 'I' || u8() != 'F') {
                throw new IllegalArgumentException("not a gif");
            }
            u16(); // version, "87a" or "89a"
            // Third byte of the version, since u16 consumed only two.
            u8();
            width = u16();
            height = u16();
            int packed = u8();
            u16(); // background colour index and aspect ratio
            // A size field n gives 2 << n entries, e.g. low bits 7 give 256 and 0 gives 2; the
            // table is always 256 long, so any index stays in range.
            int[] gct = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : new int[256];
            image = new int[width * height];
            delay = 0;
            dispose = 0;
            transparency = false;
            int lastDispose = 0;
            int[] lastRect = null;
            int[] saved = null;
            // 0x3B is the GIF trailer, 0x21 an extension and 0x2C an image descriptor; any other
            // byte stops decoding and keeps the frames so far.
            for (int code = u8(); code != 0x3B; code = u8()) {
                if (code == 0x21) {
                    // Graphic control extension: block size, flags (disposal in bits 2-4,
                    // transparency in bit 0), delay in hundredths of a second turned into ms,
                    // transparent index. readBlocks then eats the terminator here, and skips other
                    // extensions whole.
                    if (u8() == 0xF9) {
                        u8();
                        int flags = u8();
                        dispose = (flags >> 2) & 7;
                        transparency = (flags & 1) != 0;
                        delay = u16() * 10;
                        transIndex = u8();
                    }
                    readBlocks();
                } else if (code == 0x2C) {
                    // 上一帧的处理方式
                    if (lastDispose == 2) {
                        for (int y = lastRect[1]; y < Math.min(lastRect[1] + lastRect[3], height); y++) {
                            for (int x = lastRect[0]; x < Math.min(lastRect[0] + lastRect[2], width); x++) {
                                image[y * width + x] = 0;
                            }
                        }
                    } else if (lastDispose == 3 && saved != null) {
                        image = saved;
                    }
                    // Snapshot taken before this frame paints, so the next frame can restore it
                    // when this one asks for disposal 3.
                    saved = dispose == 3 ? image.clone() : null;
                    lastRect = new int[]{u16(), u16(), u16(), u16()};
                    lastDispose = dispose;
                    readFrame(lastRect, gct);
                    // Reset so a following image without its own control extension gets no delay,
                    // disposal or transparency.
                    delay = 0;
                    dispose = 0;
                    transparency = false;
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            // A truncated stream ends here; the frames already added stay playable.
            logger.warn("gif stream ended early", e);
        } finally {
            try {
                is.close();
            } catch (IOException ignore) {
            }
            image = null;
        }
    }

    private void readFrame(int[] rect, int[] gct) throws IOException {
        int iw = rect[2], ih = rect[3];
        int packed = u8();
        boolean interlace = (packed & 0x40) != 0;
        // A flagged local colour table replaces the global one for this frame only.
        int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
        int minCodeSize = u8();
        int[] pixels = decodeLzw(readBlocks(), minCodeSize, iw * ih);
        int pass = 1, inc = 8, iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlace) {
                // A loop rather than an if, so passes whose first line is already past ih are
                // skipped; with ih=3, pass 1 goes straight to pass 3.
                while (iline >= ih && pass < 4) {
                    pass++;
                    iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                line = iline;
                iline += inc;
            }
            int y = rect[1] + line;
            // Rows and columns outside the logical screen are clipped rather than written.
            if (y >= height) {
                continue;
            }
            for (int x = 0; x < iw && rect[0] + x < width; x++) {
                int index = pixels[i * iw + x];
                // Transparent pixels leave what the canvas holds from earlier frames.
                if (!(transparency && index == transIndex)) {
                    image[y * width + rect[0] + x] = act[index];
                }
            }
        }
        // Each bitmap holds the whole composed canvas, not just this frame's rectangle.
        Bitmap frame = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
        boolean first;
        synchronized (this) {
            first = frames.isEmpty();
            frames.add(frame);
            // Delays under 20 ms become DEFAULT_DELAY, so a stored 1 (10 ms) plays for 100 ms.
            delays.add(delay < 20 ? DEFAULT_DELAY : delay);
        }
        // Runs on the decoding thread, outside the lock.
        if (first && onFirstFrameLoaded != null) {
            onFirstFrameLoaded.onFirstFrameLoaded(frame);
        }
    }

    /**
     * Variable-length LZW as GIF uses it; returns one colour index per pixel (0 where data is
     * missing).
     */
    private static int[] decodeLzw(byte[] data, int minCodeSize, int pixelCount) {
        // Pixels that the code stream never reaches stay at index 0.
        int[] out = new int[pixelCount];
        // With minCodeSize 2, clear is 4, end is 5, the first free code is 6 and codes start 3
        // bits wide.
        int clear = 1 << minCodeSize, end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear && i < 4096; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
        int old = -1, first = 0, datum = 0, bits = 0, pos = 0, n = 0;
        while (n < pixelCount) {
            while (bits < codeSize) {
                if (pos >= data.length) {
                    return out;
                }
                // Codes are packed least-significant bit first across bytes; when the data runs
                // out, what was decoded so far is returned.
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            // The end code, or any code beyond the next free one, stops decoding.
            if (code == end || code > avail) {
                break;
            }
            // The first code after a clear is a single root index and adds no dictionary entry.
            if (old == -1) {
                out[n++] = suffix[code] & 0xff;
                old = first = code;
                continue;
            }
            int inCode = code, top = 0;
            // A code equal to the next free entry stands for the previous string plus that
            // string's first index.
            if (code == avail) {
                stack[top++] = (byte) first;
                code = old;
            }
            // Walking the prefix chain pushes indices last to first; the pop loop below reverses
            // them.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // The dictionary stops at 4096 entries (12-bit codes); after that the width holds
            // until a clear code.
            if (avail < 4096) {
                prefix[avail] = (short) old;
                suffix[avail] = (byte) first;
                avail++;
                // Width grows when the next free code passes the mask, e.g. avail reaching 8 with
                // 3-bit codes gives 4-bit codes and mask 15.
                if ((avail & mask) == 0 && avail < 4096) {
                    codeSize++;
                    mask += avail;
                }
            }
            old = inCode;
            while (top > 0 && n < pixelCount) {
                out[n++] = stack[--top] & 0xff;
            }
        }
        return out;
    }

    private int[] readColorTable(int count) throws IOException {
        int[] table = new int[256];
        for (int i = 0; i < count; i++) {
            // Opaque 0xAARRGGBB values built from RGB triplets; unused entries stay 0.
            table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return table;
    }

    /** Data sub-blocks up to the zero-length terminator, joined. */
    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each sub-block is a length byte and that many bytes, so 3,a,b,c,0 yields a,b,c.
        for (int size = u8(); size > 0; size = u8()) {
            for (int i = 0; i < size; i++) {
                bytes.write(u8());
            }
        }
        return bytes.toByteArray();
    }

    private int u8() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private int u16() throws IOException {
        // Little-endian, so the bytes 0x40, 0x01 give 320.
        return u8() | (u8() << 8);
    }

    /** 下一帧; the loading bitmap while there is no frame yet. */
    public synchronized Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return loadingBitmap;
        }
        // Wraps to frame 0 after the last one; frames.size() may grow between calls while read is
        // still adding frames.
        currentFrame = (currentFrame + 1) % frames.size();
        return frames.get(currentFrame);
    }

    /** How long the frame last returned by nextBitmap stays, in milliseconds. */
    public synchronized int nextDelay() {
        if (frames.isEmpty()) {
            return DEFAULT_DELAY;
        }
        // Math.max covers the state before any nextBitmap call by giving frame 0's delay.
        return delays.get(Math.max(currentFrame, 0));
    }

    /** Recycles the decoded frames; nextBitmap returns the loading bitmap again. */
    public synchronized void releaseBitmaps() {
        // Skips frames already recycled elsewhere, such as the first one once the listener has
        // owned it.
        for (Bitmap frame : frames) {
            if (!frame.isRecycled()) {
                frame.recycle();
            }
        }
        frames.clear();
        delays.clear();
        currentFrame = -1;
    }
}

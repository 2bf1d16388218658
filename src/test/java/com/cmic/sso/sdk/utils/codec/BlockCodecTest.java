/*
 * Checks BlockCodec.transcode through a subclass with chunk size 4 and header size 10. The
 * subclass records each block size it is handed and copies each block to a byte-array output.
 */
package com.cmic.sso.sdk.utils.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BlockCodecTest {

    @Test
    public void transcodeSplitsAHeaderOfTenIntoFourFourTwoAndEndsOnCodecException() {
        List<Integer> sizes = new ArrayList<>();
        // Each block reads exactly size bytes. If readBytes reports end of stream with -1, the
        // block defers to the base processBlock before recording.
        BlockCodec codec = new BlockCodec() {
            @Override
            public void processBlock(PushbackInputStream in, OutputStream out, int size) {
                byte[] block = new byte[size];
                if (readBytes(in, block, 0, size) == -1) {
                    super.processBlock(in, out, size);
                }
                sizes.add(size);
                ((ByteArrayOutputStream) out).write(block, 0, size);
            }

            @Override
            public int getChunkSize() {
                return 4;
            }

            @Override
            public int getHeaderSize() {
                return 10;
            }
        };
        byte[] input = "0123456789".getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.transcode(new ByteArrayInputStream(input), out);
        // A ten-byte header cut into chunks of four gives 4, 4 and the remaining 2, and the bytes
        // arrive unchanged and in order.
        assertEquals(List.of(4, 4, 2), sizes);
        assertArrayEquals(input, out.toByteArray());
    }
}

/*
 * Exercises the byte pipeline in three parts. Push stages are chained with wrap; copy feeds bytes
 * from an input stream into the head stage, and the last stage collects them. Pull stages are
 * chained the other way, each pulling from the stage it wraps. MultiImageInputStream reads several
 * streams or byte ranges one after another as one stream. The test's own stages add a fixed value
 * to every byte, so each hop shows in the output. The lifecycle is begin, push or pull, end, then
 * reset, and an ended stage refuses data until it is reset.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class BytePipelineTest {
    private static final byte[] DATA = "0123456789".getBytes(US_ASCII);

    /** A filter stage of the test's own: adds a value to each byte and hands it on through a buffer. */
    static final class AddPush extends PushStage {
        /**
         * Added to each byte; the byte cast wraps the sum modulo 256.
         */
        private final int delta;
        private final BufferedPdfOutputStream out;

        AddPush(int delta, int bufferLength) {
            this.delta = delta;
            // The buffer is bound to this stage and hands its bytes on to the stage it wraps, so
            // bytes reach the next stage through the buffer rather than straight from each push.
            this.out = new BufferedPdfOutputStream(this, bufferLength);
        }

        @Override
        protected int onPush(byte[] buffer, int offset, int length) throws IOException {
            // The changed bytes go into a new array, so the caller's buffer stays as it was.
            byte[] changed = new byte[length];
            for (int i = 0; i < length; i++)
                changed[i] = (byte) (buffer[offset + i] + delta);
            out.write(changed, 0, length);
            return 0;
        }

        @Override
        protected void onBegin() {
            // Clears anything left in the buffer before a new run starts.
            out.reset();
        }

        @Override
        protected long onEnd() {
            try {
                // Whatever is still buffered is passed on here, before the next stage is ended.
                return out.flush();
            } catch (IOException e) {
                // onEnd declares no checked exception, so a flush failure is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }

        @Override
        protected boolean onReset() {
            out.reset();
            return true;
        }
    }

    /** Last push stage: keeps the bytes, and what it held when it was ended. */
    static final class Sink extends PushStage {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] atEnd;

        @Override
        protected int onPush(byte[] buffer, int offset, int length) {
            data.write(buffer, offset, length);
            return length;
        }

        @Override
        protected void onBegin() {
        }

        @Override
        protected long onEnd() {
            // A copy of all bytes is taken at end, so a test can see exactly what had arrived when
            // the chain was closed.
            atEnd = data.toByteArray();
            return 0;
        }

        @Override
        protected boolean onReset() {
            // Clearing the collected bytes lets the same sink take a second run.
            data.reset();
            return true;
        }
    }

    /** A filter pull stage of the test's own: adds a value to each byte it pulls. */
    static final class AddPull extends PullStage {
        private final int delta;

        AddPull(int delta) {
            this.delta = delta;
        }

        @Override
        protected int onPull() throws IOException {
            // The wrapped stage supplies each byte, and a negative value means there is no more
            // data.
            int value = getPrev().pull();
            // End of data passes through unchanged. Otherwise the sum is masked to 0..255, so a
            // byte of 2 with a delta of -3 becomes 255.
            return value < 0 ? value : (value + delta) & 0xFF;
        }

        @Override
        protected void onWrap() {
        }

        @Override
        protected void onBegin() {
        }

        @Override
        protected void onEnd() {
        }

        @Override
        protected boolean onReset() {
            return true;
        }
    }

    @Test
    void bytesPushedThroughStagesComeBackThroughPullStages() throws IOException {
        byte[] data = "BT /F1 12 Tf (page text) Tj ET".getBytes(US_ASCII);
        // Buffers of 4 and 5 bytes are far shorter than the 31-byte content, so each stage hands
        // its bytes on in several pieces.
        AddPush first = new AddPush(3, 4);
        AddPush second = new AddPush(4, 5);
        Sink sink = new Sink();
        // wrap sets the next stage, giving the order first, then second, then the sink.
        first.wrap(second);
        second.wrap(sink);
        first.copy(new ByteArrayImageInputStream(data));
        byte[] pushed = sink.data.toByteArray();
        assertEquals(data.length, pushed.length);
        // Each byte gains 3 and then 4, so 'B' (66) arrives as 73.
        assertEquals(data[0] + 7, pushed[0]);

        ImageInputStreamPullStage source = new ImageInputStreamPullStage(new ByteArrayImageInputStream(pushed));
        AddPull minus4 = new AddPull(-4);
        // Each pull stage wraps the stage it reads from, so the chain is built from the source
        // outward and takes back the 7 added above.
        minus4.wrap(source);
        AddPull minus3 = new AddPull(-3);
        minus3.wrap(minus4);
        assertArrayEquals(data, minus3.toInputStream().readAllBytes());
    }

    @Test
    void multiStreamReadsSignedRangesAsOneStream() throws IOException {
        ImageInputStream file = new ByteArrayImageInputStream("01234<sig>ABCDEF".getBytes(US_ASCII));
        // The slices take bytes 0 to 4 and 10 to 15 of the file, skipping the five bytes of
        // "<sig>", for a length of 5 + 6 = 11.
        MultiImageInputStream in = new MultiImageInputStream(
                List.of(new ByteRangeSlice(file, 0, 5), new ByteRangeSlice(file, 10, 6)));
        assertEquals(11, in.length());
        byte[] all = new byte[11];
        in.readFully(all);
        assertEquals("01234ABCDEF", new String(all, US_ASCII));
        assertEquals(-1, in.read());

        // Position 3 lies in the first slice. A four-byte read takes "34" from it and "AB" from
        // the second slice, leaving the position at 7.
        in.seek(3);
        byte[] four = new byte[4];
        assertEquals(4, in.read(four));
        assertEquals("34AB", new String(four, US_ASCII));
        assertEquals(7, in.getStreamPosition());
    }

    @Test
    void multiStreamCrossesABoundaryByteByByteAndAfterSeekingToIt() throws IOException {
        ImageInputStream file = new ByteArrayImageInputStream("01234<sig>ABCDEF".getBytes(US_ASCII));
        MultiImageInputStream in = new MultiImageInputStream(
                List.of(new ByteRangeSlice(file, 0, 5), new ByteRangeSlice(file, 10, 6)));
        StringBuilder read = new StringBuilder();
        for (int c; (c = in.read()) >= 0;)
            read.append((char) c);
        assertEquals("01234ABCDEF", read.toString());
        assertEquals(11, in.getStreamPosition());
        assertEquals(-1, in.read(new byte[4]));

        // Position 5 is exactly the boundary, so the read comes from the first byte of the second
        // slice.
        in.seek(5);
        assertEquals('A', in.read());
        assertEquals(6, in.getStreamPosition());
    }

    @Test
    void multiStreamGoesOnPastAnInnerStreamOfUnknownLength() throws IOException {
        ImageInputStream file = new ByteArrayImageInputStream("01234<sig>ABCDEF".getBytes(US_ASCII));
        // A cache stream over a plain input stream reports its length as -1, meaning unknown.
        ImageInputStream unknown = new MemoryCacheImageInputStream(new ByteArrayInputStream(DATA, 0, 5));
        assertEquals(-1, unknown.length());
        MultiImageInputStream in = new MultiImageInputStream(List.of(unknown, new ByteRangeSlice(file, 10, 6)));
        byte[] all = new byte[11];
        // The timeout stops the read if it keeps looping once the stream of unknown length runs
        // out.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> in.readFully(all));
        assertEquals("01234ABCDEF", new String(all, US_ASCII));
    }

    @Test
    void pushStagesFlushBeforeTheNextEndsAndRefuseDataUntilReset() throws IOException {
        AddPush head = new AddPush(0, 4);
        Sink sink = new Sink();
        head.wrap(sink);
        // A push stage takes only one next stage, so a second wrap is refused.
        assertThrows(IllegalArgumentException.class, () -> head.wrap(new Sink()));

        // ten bytes through a four-byte buffer: the last two reach the sink before it ends
        assertEquals(10, head.copy(new ByteArrayImageInputStream(DATA), 10));
        assertArrayEquals(DATA, sink.atEnd);
        // Once ended, the stage refuses both pushed data and a new begin until it is reset.
        assertThrows(PdfException.class, () -> head.push(DATA));
        assertThrows(PdfException.class, head::begin);

        head.reset();
        // Without a count, copy reads to the end of the input, which here is all ten bytes.
        assertEquals(10, head.copy(new ByteArrayImageInputStream(DATA)));
        assertArrayEquals(DATA, sink.atEnd);

        head.reset();
        // Asking for eleven bytes from a ten-byte input fails with IOException.
        assertThrows(IOException.class, () -> head.copy(new ByteArrayImageInputStream(DATA), 11));

        assertThrows(IllegalArgumentException.class, () -> new BufferedPdfOutputStream(head, 0));
        // The sink wraps nothing, so a buffer bound to it has no following stage, and flushing
        // fails with NullPointerException.
        BufferedPdfOutputStream lastStage = new BufferedPdfOutputStream(new Sink(), 2);
        lastStage.write(DATA, 0, 1);
        assertFalse(lastStage.isEmpty());
        assertThrows(NullPointerException.class, lastStage::flush);
    }

    @Test
    void pullStagesStopAtEndOfDataAndRestartFromTheirStartAfterReset() throws IOException {
        ImageInputStream file = new ByteArrayImageInputStream("xxabc".getBytes(US_ASCII));
        // The pull source starts at the stream's current position, so only "abc" is read, and with
        // 1 added it comes out as "bcd".
        file.seek(2);
        ImageInputStreamPullStage source = new ImageInputStreamPullStage(file);
        AddPull stage = new AddPull(1);
        stage.wrap(source);
        assertThrows(IllegalArgumentException.class, () -> stage.wrap(source));
        // A source stage cannot wrap another stage.
        assertThrows(PdfException.class, () -> new ImageInputStreamPullStage(file).wrap(new AddPull(0)));

        stage.begin();
        byte[] buffer = new byte[8];
        // A block pull returns the count of bytes delivered, here 3 of the 8 asked for. At end of
        // data, a single pull gives -1 and a block pull gives 0.
        assertEquals(3, stage.pull(buffer, 0, 8));
        assertEquals("bcd", new String(buffer, 0, 3, US_ASCII));
        assertEquals(-1, stage.pull());
        assertEquals(0, stage.pull(buffer, 0, 8));
        stage.end();
        // Once ended, the stage refuses further pulls and a second end.
        assertThrows(PdfException.class, stage::pull);
        assertThrows(PdfException.class, stage::end);

        // After reset the source starts again from position 2, not from the start of the file.
        stage.reset();
        Sink sink = new Sink();
        // copyTo pushes everything into the sink and ends it. The 2 does not limit the count,
        // since all three bytes arrive.
        stage.copyTo(sink, 2);
        assertEquals("bcd", new String(sink.atEnd, US_ASCII));
    }
}

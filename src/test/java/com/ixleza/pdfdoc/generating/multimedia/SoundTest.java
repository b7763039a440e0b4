/*
 * Round-trips a small WAV through AtalaWavReader, Sound and SoundObject and checks that a chunk
 * placed before the data is stepped over together with its RIFF pad byte. It also checks that
 * validating an empty Sound reports one problem whose repair clears it. The wav helper builds each
 * input in memory, and bytes reads a whole stream back from its start.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.MLSoundEncodingFormat;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class SoundTest {
    /** A RIFF/WAVE file whose format chunk carries cbSize extra bytes after the 16 common ones. */
    static byte[] wav(int tag, int rate, byte[] extra, byte[] samples) {
        // The format chunk is 16 common bytes, a 2-byte cbSize and then the extra bytes, so with
        // the extra bytes {9, 8} fmtSize is 20.
        int fmtSize = 18 + extra.length;
        // The 20 covers the RIFF tag, size and WAVE (12 bytes) plus the fmt header (8 bytes). With
        // 2 extra bytes and 5 samples the file is 20 + 20 + 8 + 5 = 53 bytes.
        ByteBuffer b = ByteBuffer.allocate(20 + fmtSize + 8 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size leaves out the 8 bytes of the tag and the size field itself.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        // The fields are the format tag, one channel, the sample rate, and a byte rate equal to
        // that rate because one 8-bit mono sample is one byte. Then come a block align of 1, 8
        // bits per sample and cbSize.
        b.put("fmt ".getBytes()).putInt(fmtSize).putShort((short) tag).putShort((short) 1).putInt(rate).putInt(rate)
            .putShort((short) 1).putShort((short) 8).putShort((short) extra.length).put(extra);
        // The buffer is sized exactly, so an odd sample count gets no pad byte and the data chunk
        // ends the file.
        b.put("data".getBytes()).putInt(samples.length).put(samples);
        return b.array();
    }

    static byte[] bytes(ImageInputStream in) throws IOException {
        // The array is sized from the stream's reported length, so the stream must know its
        // length.
        byte[] data = new byte[(int) in.length()];
        // Seeking to 0 makes the read begin at the start, wherever the stream was left.
        in.seek(0);
        in.readFully(data);
        return data;
    }

    @Test
    void wavBecomesASoundObjectAndBack() throws IOException {
        byte[] samples = { 1, 2, 3, 4, 5 };
        // Tag 7 at 8000 Hz with two extra format bytes; the asserts below show this tag coming
        // back as MU_LAW.
        AtalaWavReader reader = new AtalaWavReader(new ByteArrayImageInputStream(wav(7, 8000, new byte[] { 9, 8 }, samples)));
        assertArrayEquals(new byte[] { 9, 8 }, reader.getExtraFormatBytes());
        Sound sound = Sound.fromWavReader(reader);
        SoundObject so = sound.toMLPdfSoundStream();
        assertEquals(MLSoundEncodingFormat.MU_LAW, so.getE());
        assertEquals(8000, so.getR());
        Sound back = Sound.fromMLPdfSoundStream(so);
        assertEquals(SoundEncodingFormat.MULAW, back.getEncodingFormat());
        assertEquals(1, back.getChannels());
        assertEquals(8, back.getBitsPerSample());
        // The sample bytes survive both conversions unchanged.
        assertArrayEquals(samples, bytes(back.getDataStream()));

        assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 44100, new byte[0], samples)))));
    }

    @Test
    void anOddSizedChunkBeforeTheDataIsSkippedWithItsPadByte() throws IOException {
        byte[] samples = { 1, 2, 3, 4, 5 };
        // plain is 20 + 18 + 8 + 5 = 51 bytes, and its first 38 bytes end exactly after the format
        // chunk.
        byte[] plain = wav(7, 8000, new byte[0], samples);
        // a three-byte LIST chunk and its pad byte between the format chunk and the data chunk
        ByteBuffer b = ByteBuffer.allocate(plain.length + 12).order(ByteOrder.LITTLE_ENDIAN);
        // The LIST header declares 3 bytes, and the fourth byte written is the pad that keeps the
        // next chunk at an even offset. The inserted chunk is therefore 8 + 4 = 12 bytes.
        b.put(plain, 0, 38).put("LIST".getBytes()).putInt(3).put(new byte[] { 'a', 'b', 'c', 0 }).put(plain, 38, plain.length - 38);
        // Offset 4 holds the RIFF size, rewritten for the longer file: 63 - 8 = 55.
        b.putInt(4, b.capacity() - 8);
        AtalaWavReader reader = new AtalaWavReader(new ByteArrayImageInputStream(b.array()));
        // The samples are found only if the reader skips the 3 bytes and the pad byte too.
        assertArrayEquals(samples, bytes(reader.getDataStream()));
    }

    @Test
    void validationRepairsASoundWithoutData() {
        Sound sound = new Sound();
        ProblemList problems = new ProblemList();
        // The empty Sound reports exactly one problem in its own repair context.
        sound.validate(problems, sound.makeRepairContext(null));
        assertEquals(1, problems.size());
        ((Problem<?, ?>) problems.get(0)).repair();
        // Clearing the list keeps the first pass's problem out of the second count.
        problems.clear();
        sound.validate(problems, new RepairContext());
        assertTrue(problems.isEmpty());
    }
}

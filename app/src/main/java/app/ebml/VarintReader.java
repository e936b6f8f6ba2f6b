/*
 * Decodes one EBML-style variable-length integer by peeking the length-marker byte and the bytes
 * it announces, and adds each decoded length to a running bytesRead total.
 */
package app.ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.io.IOException;

public final class VarintReader {
    public int bytesRead;
    /**
     * Eight bytes fit the longest case: one marker byte plus at most seven extra bytes.
     */
    public final ParsableByteArray scratch = new ParsableByteArray(8);

    public final long readVarint(ExtractorInput extractorInput) throws IOException {
        extractorInput.peekFully(this.scratch.getData(), 0, 1, false);
        int firstByte = this.scratch.getData()[0] & 255;
        // A zero first byte has no marker bit, so the sentinel is returned and bytesRead is left
        // unchanged.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        // the position of the leading set bit gives the number of extra bytes
        int mask = 128;
        int extraBytes = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        // For example, first byte 0x41 stops the loop at mask 0x40 with one extra byte and leaves
        // value 1, so a following byte 0x02 gives 1*256+2 = 258.
        long value = firstByte & (~mask);
        extractorInput.peekFully(this.scratch.getData(), 1, extraBytes, false);
        for (int i = 0; i < extraBytes; i++) {
            value = (value << 8) + (this.scratch.getData()[i + 1] & 255);
        }
        this.bytesRead += extraBytes + 1;
        return value;
    }
}

/*
 * Reads bit fields from a byte array in one of two layouts, chosen by mode at construction. In
 * mode 1, bits are read most significant first: bytePos and bitPos mark the next bit and endPos is
 * the byte limit. Other modes take the default branches of readBit, readBits and skipBits, which
 * read least significant first and reuse the fields: bitPos is the byte index, endPos is the bit
 * offset within that byte and bytePos is the limit. The remaining methods use the mode-1 meaning,
 * except readLongBits, which delegates to readBits.
 */
package unnamed;

public final class BitReader {
    /**
     * Only readBit, readBits and skipBits switch on this value; any value other than 1 takes their
     * least-significant-first branch.
     */
    public final int mode;
    public byte[] buffer;
    public int endPos;
    public int bytePos;
    public int bitPos;

    /**
     * Mode 2 starts at the first byte. bytePos holds the array length as the limit, while bitPos
     * and endPos stay 0 as the byte index and bit offset.
     */
    public BitReader(byte[] byteArray) {
        this.mode = 2;
        this.bytePos = byteArray.length;
        this.buffer = byteArray;
    }

    /**
     * Passes for a position inside [0, endPos), or exactly at endPos with no partial bit, meaning
     * all data is consumed. Example: with endPos 4, bytePos 4 and bitPos 0 pass, but bitPos 1
     * there fails checkState.
     */
    public void assertValidOffset() {
        boolean valid;
        int offset = this.bytePos;
        if (offset >= 0 && (offset < this.endPos || (offset == this.endPos && this.bitPos == 0))) {
            valid = true;
        } else {
            valid = false;
        }
        Assertions.checkState(valid);
    }

    /**
     * Example: endPos 10, bytePos 3 and bitPos 5 give 7 * 8 - 5 = 51 bits left.
     */
    public int bitsRemaining() {
        return ((this.endPos - this.bytePos) * 8) - this.bitPos;
    }

    /**
     * A mid-byte position moves to bit 0 of the next byte and discards the rest of the current
     * one.
     */
    public void alignToByte() {
        if (this.bitPos == 0) {
            return;
        }
        this.bitPos = 0;
        this.bytePos++;
        assertValidOffset();
    }

    public int getBytePos() {
        // Fails while a byte is partly read; alignToByte moves to the next boundary.
        Assertions.checkState(this.bitPos == 0);
        return this.bytePos;
    }

    public int getBitPos() {
        // Absolute bit offset and the inverse of setBitPos: bytePos 2 with bitPos 3 gives 19.
        return (this.bytePos * 8) + this.bitPos;
    }

    public boolean readBit() {
        switch (this.mode) {
            case 1:
                // The mask 128 >> bitPos counts from the most significant end, so bitPos 0 reads
                // bit 7.
                boolean result = (this.buffer[this.bytePos] & (128 >> this.bitPos)) != 0;
                advanceBit();
                return result;
            default:
                // Here bitPos indexes the byte and endPos counts bits from the least significant
                // end.
                boolean lsbResult = ((this.buffer[this.bitPos] & 255) >> this.endPos & 1) == 1;
                skipBits(1);
                return lsbResult;
        }
    }

    public int readBits(int numBits) {
        switch (this.mode) {
            case 1:
                // The early return keeps the mask below from shifting by 32, which Java reduces to
                // a shift of 0 that yields all ones.
                if (numBits == 0) {
                    return 0;
                }
                // bitPos briefly holds the field's end. Each pass over 8 takes a whole byte,
                // shifted left by the field bits after it, and the last byte is shifted right to
                // drop bits past the field. Example: bitPos 4 and numBits 12 give 16, so byte0 <<
                // 8 is ORed with byte1. The 12-bit mask drops byte0's four already-read bits, and
                // bitPos 8 rolls over to the next byte.
                int newBitPos = this.bitPos + numBits;
                this.bitPos = newBitPos;
                int high = 0;
                while (true) {
                    int bit = this.bitPos;
                    if (bit > 8) {
                        this.bitPos = bit - 8;
                        high |= (this.buffer[this.bytePos++] & 255) << (bit - 8);
                    } else {
                        int value = ((-1) >>> (32 - numBits)) & (((this.buffer[this.bytePos] & 255) >> (8 - bit)) | high);
                        if (bit == 8) {
                            this.bitPos = 0;
                            this.bytePos++;
                        }
                        assertValidOffset();
                        return value;
                    }
                }
            default:
                int offset = this.bitPos;
                // The first byte supplies at most 8 - endPos bits, and later bytes stack above
                // them. Example: endPos 3 and numBits 10 take 5 bits of byte0, then byte1 << 5,
                // and the mask keeps 10 bits.
                int shift = Math.min(numBits, 8 - this.endPos);
                int bits = ((this.buffer[offset] & 255) >> this.endPos) & (255 >> (8 - shift));
                for (int index = offset + 1; shift < numBits; index++) {
                    bits |= (this.buffer[index] & 255) << shift;
                    shift += 8;
                }
                // The position moves only after gathering, because skipBits changes bitPos, which
                // served as the starting byte index.
                skipBits(numBits);
                return bits & ((-1) >>> (32 - numBits));
        }
    }

    public void readBitsInto(byte[] out, int numBits) {
        // Each whole output byte joins the low 8 - bitPos bits of one source byte with the top
        // bitPos bits of the next. bytePos advances once per output byte and bitPos is unchanged.
        int fullBytes = numBits >> 3;
        for (int index = 0; index < fullBytes; index++) {
            int pos = this.bytePos;
            this.bytePos = pos + 1;
            out[index] = (byte) (this.buffer[pos] << this.bitPos);
            out[index] = (byte) (((this.buffer[this.bytePos] & 255) >> (8 - this.bitPos)) | out[index]);
        }
        int remaining = numBits & 7;
        if (remaining == 0) {
            return;
        }
        // Keeps the low bits of the last output byte and clears its top remaining bits, which the
        // ORs below fill.
        out[fullBytes] = (byte) (out[fullBytes] & (255 >> remaining));
        int bit = this.bitPos;
        // Example: bitPos 6 and remaining 4 take 2 bits here and leave bitPos at -2. Adding 4 then
        // gives newBitPos 2, so 2 more bits come from the next byte.
        if (bit + remaining > 8) {
            out[fullBytes] = (byte) (out[fullBytes] | ((this.buffer[this.bytePos++] & 255) << bit));
            this.bitPos = bit - 8;
        }
        int newBitPos = this.bitPos + remaining;
        this.bitPos = newBitPos;
        // The byte cast keeps only the bits up to newBitPos, shifted to sit in the top remaining
        // bits below any already placed.
        out[fullBytes] = (byte) ((byte) (((this.buffer[this.bytePos] & 255) >> (8 - newBitPos)) << (8 - remaining)) | out[fullBytes]);
        if (this.bitPos == 8) {
            this.bitPos = 0;
            this.bytePos++;
        }
        assertValidOffset();
    }

    public long readLongBits(int numBits) {
        if (numBits <= 32) {
            int bits = readBits(numBits);
            // Masking with 0xffffffffL stops a 32-bit read from sign-extending.
            return bits & 0xffffffffL;
        }
        // The leading numBits - 32 bits become the high word. Example: 40 bits read 8, then 32.
        int high = readBits(numBits - 32);
        int low = readBits(32);
        return (low & 0xffffffffL) | ((high & 0xffffffffL) << 32);
    }

    public void readBytesAligned(byte[] out, int length) {
        Assertions.checkState(this.bitPos == 0);
        System.arraycopy(this.buffer, this.bytePos, out, 0, length);
        this.bytePos += length;
        assertValidOffset();
    }

    public void resetFrom(ByteRange byteRange) {
        // setBuffer zeroes the position, so it must run before setBitPos places it at the range's
        // start.
        setBuffer(byteRange.data, byteRange.limit);
        setBitPos(byteRange.position * 8);
    }

    /**
     * Mode 1 over an empty array with limit 0; setBuffer or resetFrom can later supply data.
     */
    public BitReader() {
        this.mode = 1;
        this.buffer = Defaults.EMPTY_BYTES;
    }

    public void setBuffer(byte[] data, int limit) {
        this.buffer = data;
        this.bytePos = 0;
        this.bitPos = 0;
        this.endPos = limit;
    }

    /**
     * Example: 19 gives bytePos 2 and bitPos 3.
     */
    public void setBitPos(int position) {
        int bytes = position / 8;
        this.bytePos = bytes;
        this.bitPos = position - (bytes * 8);
        assertValidOffset();
    }

    public void advanceBit() {
        int bit = this.bitPos + 1;
        this.bitPos = bit;
        if (bit == 8) {
            this.bitPos = 0;
            this.bytePos++;
        }
        assertValidOffset();
    }

    public void skipBits(int numBits) {
        switch (this.mode) {
            case 1:
                // Example: bitPos 6 with a skip of 5 gives bitPos 11, which carries to the next
                // byte with bitPos 3.
                int bytes = numBits / 8;
                this.bytePos += bytes;
                this.bitPos += numBits - (bytes * 8);
                if (this.bitPos > 7) {
                    this.bytePos++;
                    this.bitPos -= 8;
                }
                assertValidOffset();
                return;
            default:
                int wholeBytes = numBits / 8;
                this.bitPos += wholeBytes;
                this.endPos += numBits - (wholeBytes * 8);
                if (this.endPos > 7) {
                    this.bitPos++;
                    this.endPos -= 8;
                }
                // Mirrors assertValidOffset with the default-mode fields, comparing the byte index
                // bitPos against the limit bytePos.
                boolean valid = true;
                int offset = this.bitPos;
                if (offset >= 0) {
                    int limit = this.bytePos;
                    if (offset >= limit && (offset != limit || this.endPos != 0)) {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                Assertions.checkState(valid);
                return;
        }
    }

    public void skipBytes(int numBytes) {
        Assertions.checkState(this.bitPos == 0);
        this.bytePos += numBytes;
        assertValidOffset();
    }

    /**
     * Mode 1, starting at bit 0 with limit bytes readable.
     */
    public BitReader(byte[] byteArray, int limit) {
        this.mode = 1;
        this.buffer = byteArray;
        this.endPos = limit;
    }

    /**
     * Mode 0 takes the default branches, with bytePos as the limit and bitPos as the start byte. A
     * bitPos below 1 makes the array size negative and throws NegativeArraySizeException.
     */
    public BitReader(int bytePos, int bitPos) {
        this.mode = 0;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
        this.buffer = new byte[(bitPos * 2) - 1];
        this.endPos = 0;
    }
}

/*
 * Decrypts hex text with a 64-bit block cipher that works on 16-bit words and a 16-byte key.
 * prepareKey fixes the key text at 16 characters and stores its bytes. decrypt turns the hex into
 * bytes and passes them, with that key, to transform, which pads key and data and runs each 8-byte
 * block on its own through cryptBlock. cryptBlock builds 52 sub keys with expandKey, inverts them
 * with invertKeys when decrypting, and runs cipherBlock's eight rounds of multiplication modulo
 * 65537, addition modulo 65536 and XOR. decrypt returns an empty string unless prepareKey has run
 * first.
 */
package unnamed;

public final class BlockCipher
{
    private byte[] key;

    // Pads the key text with '0' up to 16 characters, or cuts it to 16
    public final byte[] prepareKey(String keyText)
    {
        int length;

        // Example: "abc" becomes "abc" followed by thirteen '0' characters, and text of 16 or more
        // characters keeps its first 16.
        if ((length = keyText.length()) < 16)
        {
            for(int i = 0; i < 16 - length; ++i)
            {
                keyText = keyText.concat("0");
            }
        }
        else
        {
            keyText = keyText.substring(0, 16);
        }

        this.key = keyText.getBytes();
        return this.key;
    }

    public final String decrypt(String hexText)
    {
        String empty = "";

        try
        {
            String plain;
            // Odd-length or non-hex input, or a null key, throws and ends in the catch. transform
            // pads its input again, so the decrypted bytes always outnumber the decoded hex bytes.
            int end = (plain = new String(this.transform(this.key, hexToBytes(hexText.getBytes()), false))).length() - 6;
            return plain.substring(0, end);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return empty;
        }
    }

    private byte[] cryptBlock(byte[] keyBytes, byte[] block, boolean encrypt)
    {
        byte[] output = new byte[8];
        cipherBlock(this.getKeys(encrypt, keyBytes), block, output);
        return output;
    }

    private int readWord(byte[] data, int offset)
    {
        // Reads a big-endian 16-bit word. The 0xff00 mask drops the sign extension of the high
        // byte, so bytes 0x80 and 0x34 give 0x8034 and not a negative value.
        return (data[offset] << 8 & '\uff00') + (data[offset + 1] & 255);
    }

    private void writeWord(int value, byte[] data, int offset)
    {
        data[offset] = (byte)(value >>> 8 & 255);
        data[offset + 1] = (byte)(value & 255);
    }

    // Multiplication modulo 65537, where 0 stands for 65536
    private int mulMod(int left, int right)
    {
        int result;

        // 0 stands for 65536, which is -1 modulo 65537, so the product is 65537 - right. The final
        // mask maps 65536 back to 0.
        if(left == 0)
        {
            result = 65537 - right;
        }
        else if(right == 0)
        {
            result = 65537 - left;
        }
        else
        {
            int product = left * right;
            int low = product & '\uffff';
            int high = product >>> 16;
            // Since 65536 is -1 modulo 65537, the product reduces to low - high, and the +1 fixes
            // a negative difference. Example: 300 * 400 = 120000 gives low 54464 and high 1, so
            // the result is 54463.
            result = low - high + (low < high ? 1 : 0);
        }

        return result & '\uffff';
    }

    private void cipherBlock(int[] subKeys, byte[] input, byte[] output)
    {
        // Each round uses six sub keys, so eight rounds use indices 0 to 47 and the output step
        // uses 48 to 51.
        int keyIndex = 0;
        int x1 = this.readWord(input, 0);
        int x2 = this.readWord(input, 2);
        int x3 = this.readWord(input, 4);
        int x4 = this.readWord(input, 6);

        for(int round = 0; round < 8; ++round)
        {
            int y1 = this.mulMod(x1, subKeys[keyIndex++]);
            int y2 = x2 + subKeys[keyIndex++] & '\uffff';
            int y3 = x3 + subKeys[keyIndex++] & '\uffff';
            int y4 = this.mulMod(x4, subKeys[keyIndex++]);
            int t1 = y3 ^ y1;
            int t2 = y2 ^ y4;
            int t3 = this.mulMod(t1, subKeys[keyIndex++]);
            int t4 = this.mulMod(t2 + t3 & '\uffff', subKeys[keyIndex++]);
            int t5 = t3 + t4 & '\uffff';
            x1 = y1 ^ t4;
            x4 = y4 ^ t5;
            x2 = t4 ^ y3;
            x3 = t5 ^ y2;
        }

        this.writeWord(this.mulMod(x1, subKeys[keyIndex++]), output, 0);
        // x3 and x2 trade places here to undo the middle swap of the last round. writeWord drops
        // the carry of these unmasked sums.
        this.writeWord(x3 + subKeys[keyIndex++], output, 2);
        this.writeWord(x2 + subKeys[keyIndex++], output, 4);
        this.writeWord(this.mulMod(x4, subKeys[keyIndex]), output, 6);
    }

    private int[] expandKey(byte[] keyBytes)
    {
        int[] subKeys = new int[52];
        byte[] padded;

        // transform always passes 16 bytes; a shorter array would be right-aligned after leading
        // zero bytes.
        if(keyBytes.length < 16)
        {
            padded = new byte[16];
            System.arraycopy(keyBytes, 0, padded, padded.length - keyBytes.length, keyBytes.length);
            keyBytes = padded;
        }

        int i;

        for(i = 0; i < 8; ++i)
        {
            subKeys[i] = this.readWord(keyBytes, i * 2);
        }

        for(i = 8; i < 52; ++i)
        {
            // Each later group of eight is the 128-bit key rotated left by 25 bits: a word joins
            // the low 7 bits of one word with the high 9 bits of the next. Positions 6 and 7 wrap
            // to the start of the previous group, hence i - 14 and i - 15.
            if((i & 7) < 6)
            {
                subKeys[i] = (subKeys[i - 7] & 127) << 9 | subKeys[i - 6] >> 7;
                subKeys[i] &= '\uffff';
            }
            else if((i & 7) == 6)
            {
                subKeys[i] = (subKeys[i - 7] & 127) << 9 | subKeys[i - 14] >> 7;
                subKeys[i] &= '\uffff';
            }
            else
            {
                subKeys[i] = (subKeys[i - 15] & 127) << 9 | subKeys[i - 14] >> 7;
                subKeys[i] &= '\uffff';
            }
        }

        return subKeys;
    }

    // Multiplicative inverse modulo 65537
    private int mulInverse(int value) {
        if(value < 2)
            return value;

        int t0 = 1;
        // Runs extended Euclid on 65537 and value, keeping the coefficients modulo 65536 and
        // alternating which remainder it divides.
        int t1 = 65537 / value;
        int remainder = 65537 % value;

        while (remainder != 1) {
            int quotient = value / remainder;
            value %= remainder;
            t0 = t0 + t1 * quotient & '\uffff';
            if (value == 1) {
                return t0;
            }

            quotient = remainder / value;
            remainder %= value;
            t1 = t1 + t0 * quotient & '\uffff';
        }

        // This exit leaves the negated coefficient, hence 1 - t1. Example: value 2 gives t1 32768
        // and remainder 1, so the result is 32769, and 2 * 32769 = 65538, which is 1 modulo 65537.
        return 1 - t1 & '\uffff';
    }

    private int addInverse(int value)
    {
        return 0 - value & '\uffff';
    }

    // Builds the decryption sub keys from the encryption sub keys
    private int[] invertKeys(int[] subKeys)
    {
        // The array is filled from the end, so the keys of the last encryption round come first
        // and cipherBlock can decrypt in its usual order.
        int outIndex = 52;
        int inIndex = 0;
        int[] inverted = new int[52];
        int mul1 = this.mulInverse(subKeys[inIndex++]);
        int add1 = this.addInverse(subKeys[inIndex++]);
        int add2 = this.addInverse(subKeys[inIndex++]);
        int mul2 = this.mulInverse(subKeys[inIndex++]);
        inverted[--outIndex] = mul2;
        inverted[--outIndex] = add2;
        inverted[--outIndex] = add1;
        inverted[--outIndex] = mul1;

        for(int round = 1; round < 8; ++round)
        {
            int key1 = subKeys[inIndex++];
            int key2 = subKeys[inIndex++];
            inverted[--outIndex] = key2;
            inverted[--outIndex] = key1;
            mul1 = this.mulInverse(subKeys[inIndex++]);
            add1 = this.addInverse(subKeys[inIndex++]);
            add2 = this.addInverse(subKeys[inIndex++]);
            mul2 = this.mulInverse(subKeys[inIndex++]);
            inverted[--outIndex] = mul2;
            // Rounds 1 to 7 store the two additive inverses swapped, to match the swap of the
            // middle words between rounds.
            inverted[--outIndex] = add1;
            inverted[--outIndex] = add2;
            inverted[--outIndex] = mul1;
        }

        int key1 = subKeys[inIndex++];
        int key2 = subKeys[inIndex++];
        inverted[--outIndex] = key2;
        inverted[--outIndex] = key1;
        mul1 = this.mulInverse(subKeys[inIndex++]);
        add1 = this.addInverse(subKeys[inIndex++]);
        add2 = this.addInverse(subKeys[inIndex++]);
        mul2 = this.mulInverse(subKeys[inIndex]);
        inverted[--outIndex] = mul2;
        inverted[--outIndex] = add2;
        inverted[--outIndex] = add1;
        inverted[--outIndex] = mul1;
        return inverted;
    }

    private int[] getKeys(boolean encrypt, byte[] keyBytes)
    {
        return !encrypt ? this.invertKeys(this.expandKey(keyBytes)) : this.expandKey(keyBytes);
    }

    // Pads up to a multiple of blockSize, each pad byte holding the pad length
    private byte[] pad(byte[] data, int blockSize)
    {
        int length = data.length;
        // Always adds between 1 and blockSize bytes. With blockSize 8, 13 bytes gain three bytes
        // of 3, 16 bytes gain eight bytes of 8, and empty data becomes one full pad block.
        int padLength = blockSize - length % blockSize;
        int total = length + padLength;
        byte[] padded = new byte[total];
        System.arraycopy(data, 0, padded, 0, length);

        for(int i = length; i < total; ++i)
        {
            padded[i] = (byte)padLength;
        }

        return padded;
    }

    public final byte[] transform(byte[] keyBytes, byte[] data, boolean encrypt)
    {
        // A 16-byte key grows to 32 bytes here, and only its first 16 are copied for each block.
        byte[] paddedKey = this.pad(keyBytes, 16);
        byte[] paddedData = this.pad(data, 8);
        int length = paddedData.length;
        int blockCount;
        byte[] output = new byte[length];
        blockCount = length / 8;

        // Each block is handled alone with the same key, so equal input blocks give equal output
        // blocks.
        for(int block = 0; block < blockCount; ++block)
        {
            byte[] blockKey = new byte[16];
            byte[] blockData = new byte[8];
            System.arraycopy(paddedKey, 0, blockKey, 0, 16);
            System.arraycopy(paddedData, 8 * block, blockData, 0, 8);
            byte[] result;
            System.arraycopy(result = this.cryptBlock(blockKey, blockData, encrypt), 0, output, 8 * block, 8);
        }

        return output;
    }

    public static final byte[] hexToBytes(byte[] hex)
    {
        if(hex.length % 2 != 0)
        {
            throw new IllegalArgumentException("Length Not Double Num");
        }
        else
        {
            byte[] result = new byte[hex.length / 2];

            // Each pair of characters becomes one byte. Integer.parseInt throws
            // NumberFormatException on a pair it cannot read, and "ff" gives 255, which is cast to
            // byte -1.
            for (int i = 0; i < hex.length; i += 2)
            {
                String pair;
                pair = new String(hex, i, 2);
                result[i / 2] = (byte)Integer.parseInt(pair, 16);
            }

            return result;
        }
    }
}

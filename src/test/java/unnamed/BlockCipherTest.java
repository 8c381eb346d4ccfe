/*
 * Checks BlockCipher's encryption against a known-answer vector, its key padding and cutting, its
 * hex decoding, and how decrypt handles its own output and bad hex input.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BlockCipherTest
{
    /**
     * Hex text in, raw bytes out; each pair of digits becomes one byte.
     */
    private static byte[] bytes(String hex)
    {
        return BlockCipher.hexToBytes(hex.getBytes());
    }

    // Published IDEA vector; decrypting both blocks gives back the plaintext and its pad block
    @Test
    public void transformMatchesVectorAndDecryptUndoesIt()
    {
        BlockCipher cipher = new BlockCipher();
        byte[] key = bytes("00010002000300040005000600070008");
        byte[] encrypted = cipher.transform(key, bytes("0000000100020003"), true);
        // An 8-byte input comes back as 16 bytes, so a whole extra block is added even when the
        // input fills its block exactly.
        assertEquals(16, encrypted.length);
        assertArrayEquals(bytes("11fbed2b01986de5"), Arrays.copyOf(encrypted, 8));
        // The second decrypted block is eight bytes of value 8, each byte naming the pad length.
        assertArrayEquals(bytes("00000001000200030808080808080808"),
                Arrays.copyOf(cipher.transform(key, encrypted, false), 16));
    }

    @Test
    public void prepareKeyPadsOrCutsTo16()
    {
        BlockCipher cipher = new BlockCipher();
        // Short keys are filled with the character '0' up to 16 characters, and longer ones keep
        // only their first 16.
        assertEquals("abc0000000000000", new String(cipher.prepareKey("abc")));
        assertEquals("0123456789abcdef", new String(cipher.prepareKey("0123456789abcdefXYZ")));
    }

    @Test
    public void decryptReadsTransformOutputUnderPreparedKey()
    {
        BlockCipher cipher = new BlockCipher();
        byte[] encrypted = cipher.transform(cipher.prepareKey("secret"), "password".getBytes(), true);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < encrypted.length; i++)
        {
            // OR-ing 256 forces three hex digits and substring(1) drops the leading 1, so each
            // byte gives two digits: 0x0a becomes "10a", then "0a".
            hex.append(Integer.toHexString(encrypted[i] & 255 | 256).substring(1));
        }
        // This passes only if decrypt works under the key prepared from "secret".
        assertTrue(cipher.decrypt(hex.toString()).startsWith("password"));
        // Odd-length and non-hex input both give an empty string here, while hexToBytes below
        // throws on odd length.
        assertEquals("", cipher.decrypt("abc"));
        assertEquals("", cipher.decrypt("zz"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void hexToBytesRejectsOddLength()
    {
        BlockCipher.hexToBytes("abc".getBytes());
    }
}

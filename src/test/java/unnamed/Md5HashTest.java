package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5HashTest
{
    // RFC 1321 test suite; the 62 characters spill the length into a second block, the 80 fill two
    @Test
    public void hashGivesPublishedDigests()
    {
        Md5Hash md5 = new Md5Hash();
        // The empty input still yields a digest from its padding block alone.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.hash(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.hash("abc"));
        assertEquals("d174ab98d277d9f5a5611c2c9f419d9f",
                md5.hash("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                md5.hash("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }
}

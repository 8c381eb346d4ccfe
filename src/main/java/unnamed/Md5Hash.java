/*
 * Computes the MD5 digest of a string as 32 hex characters drawn from hexDigits. hash has toWords
 * pack the text into padded 16-word blocks, then runs each block through four rounds of sixteen
 * steps. The steps are built on roundF, roundG, roundH and roundI, which share md5Op for the
 * add-rotate-add step. addUnsigned and rotateLeft supply the 32-bit arithmetic, and toHex writes
 * each of the four result words low byte first. Each char of the text fills one byte position.
 */
package unnamed;

// MD5 哈希工具（适用于 J2ME 环境）
public final class Md5Hash
{
    /**
     * toHex indexes this by nibble value 0 to 15, so it must hold at least 16 characters.
     */
    public String hexDigits;

    public Md5Hash() {
        this.hexDigits = "0123456789abcdef";
    }

    // 将 32 位整数转换为十六进制字符串
    private String toHex(int value) {
        String hex = "";

        // Emits bytes from least to most significant, with the high nibble first in each byte, so
        // 0x12345678 gives "78563412".
        for(int i = 0; i <= 3; ++i) {
            hex = new StringBuffer(String.valueOf(hex)).
                    append(this.hexDigits.charAt(value >> i * 8 + 4 & 15)).
                    append(this.hexDigits.charAt(value >> i * 8 & 15)).toString();
        }

        return hex;
    }

    // 将字符串填充并转换为 32 位字数组
    private int[] toWords(String text) {
        // Counts the 64-byte blocks, leaving room for a 0x80 marker byte and 8 length bytes after
        // the text. Example: 55 chars gives (63 >> 6) + 1 = 1 block, and 56 chars gives (64 >> 6)
        // + 1 = 2.
        int blockCount = (text.length() + 8 >> 6) + 1;
        int[] words = new int[blockCount * 16];

        for(int index = 0; index < blockCount * 16; ++index) {
            words[index] = 0;
        }

        int i;

        for(i = 0; i < text.length(); ++i) {
            // Char i goes into word i / 4 at byte lane i % 4, little-endian, so "abc" puts
            // 0x636261 into word 0.
            words[i >> 2] |= text.charAt(i) << i % 4 * 8;
        }

        // The marker lands in the byte right after the text; for "abc", i is 3 and word 0 becomes
        // 0x80636261.
        words[i >> 2] |= 128 << i % 4 * 8;
        // The bit count goes in the low length word of the last block, and the word after it stays
        // 0.
        words[blockCount * 16 - 2] = text.length() * 8;
        return words;
    }

    private int addUnsigned(int left, int right) {
        // Adding the low 31 bits and then XORing in both sign bits gives the same result as plain
        // 32-bit wrapping addition. Example: 0x80000000 + 0x80000000 gives sum 0, the two sign
        // bits cancel, and the result is 0.
        int sum = (left & Integer.MAX_VALUE) + (right & Integer.MAX_VALUE);
        return sum ^ left & -2147483648 ^ right & -2147483648;
    }

    private int rotateLeft(int value, int bits) {
        // >>> fills the vacated high bits with zeros, so no sign bits creep into the wrapped part.
        // The shifts used here run from 4 to 23.
        return value << bits | value >>> 32 - bits;
    }

    private int md5Op(int mixed, int a, int b, int x, int shift, int constant) {
        // Yields b + rotateLeft(a + mixed + x + constant, shift), all modulo 2^32.
        return this.addUnsigned(this.rotateLeft(this.addUnsigned(this.addUnsigned(a, mixed), this.addUnsigned(x, constant)), shift), b);
    }

    private int roundF(int a, int b, int c, int d, int x, int shift, int constant) {
        // Bitwise choice: where b is 1 take c, else d.
        return this.md5Op(c & b | ~b & d, a, b, x, shift, constant);
    }

    private int roundG(int a, int b, int c, int d, int x, int shift, int constant) {
        // Bitwise choice: where d is 1 take b, else c.
        return this.md5Op(d & b | c & ~d, a, b, x, shift, constant);
    }

    private int roundH(int a, int b, int c, int d, int x, int shift, int constant) {
        // Bitwise parity of b, c and d.
        return this.md5Op(b ^ c ^ d, a, b, x, shift, constant);
    }

    private int roundI(int a, int b, int c, int d, int x, int shift, int constant) {
        return this.md5Op(c ^ (b | ~d), a, b, x, shift, constant);
    }

    // 主要哈希函数
    public final String hash(String text) {
        int[] words = this.toWords(text);
        // The four state words start from the fixed MD5 initial values and carry over from one
        // block to the next.
        int a = 1732584193;
        int b = -271733879;
        int c = -1732584194;
        int d = 271733878;

        // 处理每个 64 字节的块
        for(int offset = 0; offset < words.length; offset += 16) {
            int savedA = a;
            int savedB = b;
            int savedC = c;
            int savedD = d;
            // 轮次 1
            a = this.roundF(a, b, c, d, words[offset + 0], 7, -680876936);
            d = this.roundF(d, a, b, c, words[offset + 1], 12, -389564586);
            c = this.roundF(c, d, a, b, words[offset + 2], 17, 606105819);
            b = this.roundF(b, c, d, a, words[offset + 3], 22, -1044525330);
            a = this.roundF(a, b, c, d, words[offset + 4], 7, -176418897);
            d = this.roundF(d, a, b, c, words[offset + 5], 12, 1200080426);
            c = this.roundF(c, d, a, b, words[offset + 6], 17, -1473231341);
            b = this.roundF(b, c, d, a, words[offset + 7], 22, -45705983);
            a = this.roundF(a, b, c, d, words[offset + 8], 7, 1770035416);
            d = this.roundF(d, a, b, c, words[offset + 9], 12, -1958414417);
            c = this.roundF(c, d, a, b, words[offset + 10], 17, -42063);
            b = this.roundF(b, c, d, a, words[offset + 11], 22, -1990404162);
            a = this.roundF(a, b, c, d, words[offset + 12], 7, 1804603682);
            d = this.roundF(d, a, b, c, words[offset + 13], 12, -40341101);
            c = this.roundF(c, d, a, b, words[offset + 14], 17, -1502002290);
            b = this.roundF(b, c, d, a, words[offset + 15], 22, 1236535329);
            // 轮次 2
            a = this.roundG(a, b, c, d, words[offset + 1], 5, -165796510);
            d = this.roundG(d, a, b, c, words[offset + 6], 9, -1069501632);
            c = this.roundG(c, d, a, b, words[offset + 11], 14, 643717713);
            b = this.roundG(b, c, d, a, words[offset + 0], 20, -373897302);
            a = this.roundG(a, b, c, d, words[offset + 5], 5, -701558691);
            d = this.roundG(d, a, b, c, words[offset + 10], 9, 38016083);
            c = this.roundG(c, d, a, b, words[offset + 15], 14, -660478335);
            b = this.roundG(b, c, d, a, words[offset + 4], 20, -405537848);
            a = this.roundG(a, b, c, d, words[offset + 9], 5, 568446438);
            d = this.roundG(d, a, b, c, words[offset + 14], 9, -1019803690);
            c = this.roundG(c, d, a, b, words[offset + 3], 14, -187363961);
            b = this.roundG(b, c, d, a, words[offset + 8], 20, 1163531501);
            a = this.roundG(a, b, c, d, words[offset + 13], 5, -1444681467);
            d = this.roundG(d, a, b, c, words[offset + 2], 9, -51403784);
            c = this.roundG(c, d, a, b, words[offset + 7], 14, 1735328473);
            b = this.roundG(b, c, d, a, words[offset + 12], 20, -1926607734);
            // 轮次 3
            a = this.roundH(a, b, c, d, words[offset + 5], 4, -378558);
            d = this.roundH(d, a, b, c, words[offset + 8], 11, -2022574463);
            c = this.roundH(c, d, a, b, words[offset + 11], 16, 1839030562);
            b = this.roundH(b, c, d, a, words[offset + 14], 23, -35309556);
            a = this.roundH(a, b, c, d, words[offset + 1], 4, -1530992060);
            d = this.roundH(d, a, b, c, words[offset + 4], 11, 1272893353);
            c = this.roundH(c, d, a, b, words[offset + 7], 16, -155497632);
            b = this.roundH(b, c, d, a, words[offset + 10], 23, -1094730640);
            a = this.roundH(a, b, c, d, words[offset + 13], 4, 681279174);
            d = this.roundH(d, a, b, c, words[offset + 0], 11, -358537222);
            c = this.roundH(c, d, a, b, words[offset + 3], 16, -722521979);
            b = this.roundH(b, c, d, a, words[offset + 6], 23, 76029189);
            a = this.roundH(a, b, c, d, words[offset + 9], 4, -640364487);
            d = this.roundH(d, a, b, c, words[offset + 12], 11, -421815835);
            c = this.roundH(c, d, a, b, words[offset + 15], 16, 530742520);
            b = this.roundH(b, c, d, a, words[offset + 2], 23, -995338651);
            // 轮次 4
            a = this.roundI(a, b, c, d, words[offset + 0], 6, -198630844);
            d = this.roundI(d, a, b, c, words[offset + 7], 10, 1126891415);
            c = this.roundI(c, d, a, b, words[offset + 14], 15, -1416354905);
            b = this.roundI(b, c, d, a, words[offset + 5], 21, -57434055);
            a = this.roundI(a, b, c, d, words[offset + 12], 6, 1700485571);
            d = this.roundI(d, a, b, c, words[offset + 3], 10, -1894986606);
            c = this.roundI(c, d, a, b, words[offset + 10], 15, -1051523);
            b = this.roundI(b, c, d, a, words[offset + 1], 21, -2054922799);
            a = this.roundI(a, b, c, d, words[offset + 8], 6, 1873313359);
            d = this.roundI(d, a, b, c, words[offset + 15], 10, -30611744);
            c = this.roundI(c, d, a, b, words[offset + 6], 15, -1560198380);
            b = this.roundI(b, c, d, a, words[offset + 13], 21, 1309151649);
            a = this.roundI(a, b, c, d, words[offset + 4], 6, -145523070);
            d = this.roundI(d, a, b, c, words[offset + 11], 10, -1120210379);
            c = this.roundI(c, d, a, b, words[offset + 2], 15, 718787259);
            b = this.roundI(b, c, d, a, words[offset + 9], 21, -343485551);
            // 将轮次结果累加到之前的结果中
            a = this.addUnsigned(a, savedA);
            b = this.addUnsigned(b, savedB);
            c = this.addUnsigned(c, savedC);
            d = this.addUnsigned(d, savedD);
        }

        // Empty text still hashes one padded block, and each toHex call gives eight characters, so
        // the result always has 32.
        return new StringBuffer(String.valueOf(this.toHex(a))).
                append(this.toHex(b)).
                append(this.toHex(c)).
                append(this.toHex(d)).
                toString();
    }
}

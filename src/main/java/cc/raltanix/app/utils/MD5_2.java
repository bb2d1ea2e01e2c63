package cc.raltanix.app.utils;

/**
 * 计算字符串 MD5 消息摘要的类.
 *
 */
public class MD5_2 {

	/**
	 * Source of padding bytes: one 0x80 byte, then zeros. finish() takes between 1 and 64 bytes
	 * from it, so it must stay 64 bytes long.
	 */
	static final byte[] PADDING = 
	{ (byte) 0x80,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
	  0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
	  0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
	  0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };

	/** 用于保存计算消息摘要时所需要的中间和最终结果。 */
	private long[] state = new long[4];
	/** 已处理的比特数（低位、高位）。 */
	private long[] count = new long[2];
	/** 存放下一组待处理的比特。 */
	private byte[] buffer = new byte[64];
	/** 消息摘要 */
	private byte[] digest = new byte[16];
	/**
	 * digest(String) 执行之后的返回值，16进制数字组成的字符串。
	 */
	public String hexDigest;

	/**
	 * 构造函数，调用 reset() 方法进行初始化。
	 * 
	 * @see #reset
	 */

	public MD5_2() {
		// state must be loaded before any update. digest() also resets, so one instance can hash
		// several strings in turn.
		reset();
	}

	/**
	 * 用于计算消息摘要。
	 * 
	 * @param str
	 *            需要计算其摘要的消息字符串。
	 * @return 字符串的消息摘要（一个32字符的16进制数字组成）。
	 */
	public String digest(String str) {
		// Take in String to digest. Call reset to reinitialise class. Call
		// update to calculate digest. Call finish to do final calculations.
		// Return hex_digest as 32 char string.
		reset();
		byte[] bytes = str.getBytes();
		update(bytes, bytes.length);
		finish();
		// Rebuilt from an empty string so a previous result never carries over.
		hexDigest = "";
		// Each byte becomes two lowercase hex characters, so 16 bytes give 32 characters.
		for (int i = 0; i < 16; i++)
			hexDigest += toHex(digest[i]);
		return hexDigest;
	}

	/**
	 * 清零计数器并载入初始状态常量。
	 */
	private void reset() {
		// count[0] and count[1] are the low and high words of the message length in bits. encode()
		// writes only the low 32 bits of each.
		count[0] = 0L;
		count[1] = 0L;

		// Load magic initialization constants.
		state[0] = 0x67452301L;
		// The state words are 32-bit values held in longs. Only the low 32 bits count, because
		// encode() and the int casts in the step functions drop the rest.
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}

	/**
	 * 
	 * 辅助函数，实现的是一个最基本的变换。
	 */
	private long auxF(long x, long y, long z) {
		// Each result bit is y's bit where x is 1 and z's bit where x is 0.
		return (x & y) | (~x & z);
	}

	/**
	 * 
	 * 辅助函数，实现的是一个最基本的变换。
	 */
	private long auxG(long x, long y, long z) {
		return (x & z) | (y & ~z);
	}

	/**
	 * 
	 * 辅助函数，实现的是一个最基本的变换。
	 */
	private long auxH(long x, long y, long z) {
		return (x ^ y ^ z);
	}

	/**
	 * 
	 * 辅助函数，实现的是一个最基本的变换。
	 */
	private long auxI(long x, long y, long z) {
		return (y ^ (x | ~z));
	}

	/**
	 * FF(a, b, c, d, x, s, ac) { a += F (b, c, d) + x + ac; a =ROTATE_LEFT (a, s); a += b; }
	 */
	private long stepFF(long a, long b, long c, long d, long x, long s, long ac) {
		// High bits of the long may hold carries or sign bits. They never reach the low 32 bits,
		// because addition and the bitwise helpers only carry upward and the casts below drop
		// them.
		a += auxF(b, c, d) + x + ac;
		// 对低32位做循环左移
		int shift = (int) (32 - s);
		a = (((int) a >>> shift) | ((int) a << (int) s));
		a += b;
		return a;
	}

	/**
	 * GG(a, b, c, d, x, s, ac) { a += G (b, c, d) + x + ac; a =ROTATE_LEFT (a, s); a += b; }
	 */
	private long stepGG(long a, long b, long c, long d, long x, long s, long ac) {
		a += auxG(b, c, d) + x + ac;
		int shift = (int) (32 - s);
		a = (((int) a >>> shift) | ((int) a << (int) s));
		a += b;
		return a;
	}

	/**
	 * HH(a, b, c, d, x, s, ac) { a += H (b, c, d) + x + ac; a =ROTATE_LEFT (a, s); a += b; }
	 */
	private long stepHH(long a, long b, long c, long d, long x, long s, long ac) {
		a += auxH(b, c, d) + x + ac;
		int shift = (int) (32 - s);
		a = (((int) a >>> shift) | ((int) a << (int) s));
		a += b;
		return a;
	}

	/**
	 * II(a, b, c, d, x, s, ac) { a += I (b, c, d) + x + ac; a =ROTATE_LEFT (a, s); a += b; }
	 */
	private long stepII(long a, long b, long c, long d, long x, long s, long ac) {
		a += auxI(b, c, d) + x + ac;
		int shift = (int) (32 - s);
		a = (((int) a >>> shift) | ((int) a << (int) s));
		a += b;
		return a;
	}

	/**
	 * 执行数据的MD5 处理，可以分段处理（只要分段按顺序提供），每凑满64字节调用一次 transform。
	 * 
	 * @param input
	 *            需要处理的数据块，byte类型。
	 * @param inputLen 需要处理的数据块长度，以byte计
	 */
	private void update(byte input[], int inputLen) {
		// i starts at 0 so that, when the input does not fill the buffer, the whole input is
		// appended at index.
		int index, partLen, i = 0;
		byte[] block = new byte[64];

		// Bytes already waiting in buffer, taken from the bit count. For example, 520 bits is 65
		// bytes, which gives index 1.
		index = (int) (count[0] >>> 3) & 0x3F;

		// Update number of bits(比特), i.e., number of bytes(byte) multiplied by
		// 8.
		if ((count[0] += (inputLen << 3)) < (inputLen << 3))
			count[1]++;
		count[1] += (inputLen >>> 29);

		// Bytes still needed to fill buffer, from 1 to 64.
		partLen = 64 - index;

		// Transform as many times(循环次数) as possible.
		if (inputLen >= partLen) {
			// Completes the waiting block first, then hashes whole 64-byte blocks straight from
			// input. Example: index 10 and 200 input bytes give partLen 54 and blocks at 54 and
			// 118. That leaves 18 bytes from 182 to sit in buffer[0..17].
			copyBytes(buffer, input, index, 0, partLen);
			transform(buffer);

			for (i = partLen; i + 63 < inputLen; i += 64) {
				copyBytes(block, input, 0, i, 64);
				transform(block);
			}
			index = 0;
		}

		// Keeps the tail for the next call. When the input was too short to fill a block, i is 0
		// and index is unchanged.
		copyBytes(buffer, input, index, i, inputLen - i);
	}

	/**
	 * 该函数并不属于MD5处理流程，而是最后把余下来的字节（或不足一分块为64个字节）补512然后传给 Transform。
	 */
	private void finish() {
		/*
		 * Functions: 1.add userful padding data to complete a Unit.(此处是把分组填补至512位)
		 * 2.call transform to translation the 64byte.(此时buffer[]应是填补结束的512位)
		 * 3.get the digest from state.
		 */
		byte bits[] = new byte[8];
		int index, padLen;
		// The length is captured before padding, because the update() calls below raise count.
		encode(bits, count, 8); // Returned here is number of bits's result.(64
								// bits)

		// Pad out to 56 mod 64.Find number of bytes mod 64. Pad.
		index = (int) (count[0] >>> 3) & 0x3f;
		// Pads the buffered length to 56 mod 64, leaving 8 bytes for the length. Index 55 pads 1
		// byte; index 56 pads 64 bytes, a whole extra block.
		padLen = (index < 56) ? (56 - index) : (120 - index);

		update(PADDING, padLen);

		// After these 8 bytes the buffer is exactly full, so the last block has been transformed
		// and state is final.
		update(bits, 8);

		// Writes state[0] first, each word low byte first.
		encode(digest, state, 16);
	}

	/**
	 * 字节数组复制。
	 * 
	 * @param output
	 *            输出字节数组
	 * @param input
	 *            输入字节数组
	 * @param outPosition
	 *            在output数组中的开始复制位置
	 * @param inPosition
	 *            在input数组中的开始复制位置
	 * @param length
	 *            复制长度
	 */
	private void copyBytes(byte output[], byte input[], int outPosition, int inPosition, int length) {
		int i;
		for (i = 0; i < length; i++) {
			output[outPosition + i] = input[inPosition + i];
		}
	}

	/**
	 * MD5基本变换。变换 state[4]。
	 * 
	 * @param block
	 *            待处理的64字节数据块。
	 */
	private void transform(byte block[]) {
		// Works on copies; state changes only by the additions at the end.
		long a = state[0], b = state[1], c = state[2], d = state[3];
		long[] x = new long[16];
		// The block is read as 16 little-endian 32-bit words. Every shift amount, word index and
		// constant below is part of the standard MD5 schedule; changing any of them changes every
		// digest.
		decode(x, block, 64);

		/*
		 * Round 1
		 */
		a = stepFF(a, b, c, d, x[0], 7, 0xd76aa478L); /* 1 */
		d = stepFF(d, a, b, c, x[1], 12, 0xe8c7b756L); /* 2 */
		c = stepFF(c, d, a, b, x[2], 17, 0x242070dbL); /* 3 */
		b = stepFF(b, c, d, a, x[3], 22, 0xc1bdceeeL); /* 4 */
		a = stepFF(a, b, c, d, x[4], 7, 0xf57c0fafL); /* 5 */
		d = stepFF(d, a, b, c, x[5], 12, 0x4787c62aL); /* 6 */
		c = stepFF(c, d, a, b, x[6], 17, 0xa8304613L); /* 7 */
		b = stepFF(b, c, d, a, x[7], 22, 0xfd469501L); /* 8 */
		a = stepFF(a, b, c, d, x[8], 7, 0x698098d8L); /* 9 */
		d = stepFF(d, a, b, c, x[9], 12, 0x8b44f7afL); /* 10 */
		c = stepFF(c, d, a, b, x[10], 17, 0xffff5bb1L); /* 11 */
		b = stepFF(b, c, d, a, x[11], 22, 0x895cd7beL); /* 12 */
		a = stepFF(a, b, c, d, x[12], 7, 0x6b901122L); /* 13 */
		d = stepFF(d, a, b, c, x[13], 12, 0xfd987193L); /* 14 */
		c = stepFF(c, d, a, b, x[14], 17, 0xa679438eL); /* 15 */
		b = stepFF(b, c, d, a, x[15], 22, 0x49b40821L); /* 16 */

		/*
		 * Round 2
		 */
		a = stepGG(a, b, c, d, x[1], 5, 0xf61e2562L); /* 17 */
		d = stepGG(d, a, b, c, x[6], 9, 0xc040b340L); /* 18 */
		c = stepGG(c, d, a, b, x[11], 14, 0x265e5a51L); /* 19 */
		b = stepGG(b, c, d, a, x[0], 20, 0xe9b6c7aaL); /* 20 */
		a = stepGG(a, b, c, d, x[5], 5, 0xd62f105dL); /* 21 */
		d = stepGG(d, a, b, c, x[10], 9, 0x02441453L); /* 22 */
		c = stepGG(c, d, a, b, x[15], 14, 0xd8a1e681L); /* 23 */
		b = stepGG(b, c, d, a, x[4], 20, 0xe7d3fbc8L); /* 24 */
		a = stepGG(a, b, c, d, x[9], 5, 0x21e1cde6L); /* 25 */
		d = stepGG(d, a, b, c, x[14], 9, 0xc33707d6L); /* 26 */
		c = stepGG(c, d, a, b, x[3], 14, 0xf4d50d87L); /* 27 */
		b = stepGG(b, c, d, a, x[8], 20, 0x455a14edL); /* 28 */
		a = stepGG(a, b, c, d, x[13], 5, 0xa9e3e905L); /* 29 */
		d = stepGG(d, a, b, c, x[2], 9, 0xfcefa3f8L); /* 30 */
		c = stepGG(c, d, a, b, x[7], 14, 0x676f02d9L); /* 31 */
		b = stepGG(b, c, d, a, x[12], 20, 0x8d2a4c8aL); /* 32 */

		/*
		 * Round 3
		 */
		a = stepHH(a, b, c, d, x[5], 4, 0xfffa3942L); /* 33 */
		d = stepHH(d, a, b, c, x[8], 11, 0x8771f681L); /* 34 */
		c = stepHH(c, d, a, b, x[11], 16, 0x6d9d6122L); /* 35 */
		b = stepHH(b, c, d, a, x[14], 23, 0xfde5380cL); /* 36 */
		a = stepHH(a, b, c, d, x[1], 4, 0xa4beea44L); /* 37 */
		d = stepHH(d, a, b, c, x[4], 11, 0x4bdecfa9L); /* 38 */
		c = stepHH(c, d, a, b, x[7], 16, 0xf6bb4b60L); /* 39 */
		b = stepHH(b, c, d, a, x[10], 23, 0xbebfbc70L); /* 40 */
		a = stepHH(a, b, c, d, x[13], 4, 0x289b7ec6L); /* 41 */
		d = stepHH(d, a, b, c, x[0], 11, 0xeaa127faL); /* 42 */
		c = stepHH(c, d, a, b, x[3], 16, 0xd4ef3085L); /* 43 */
		b = stepHH(b, c, d, a, x[6], 23, 0x04881d05L); /* 44 */
		a = stepHH(a, b, c, d, x[9], 4, 0xd9d4d039L); /* 45 */
		d = stepHH(d, a, b, c, x[12], 11, 0xe6db99e5L); /* 46 */
		c = stepHH(c, d, a, b, x[15], 16, 0x1fa27cf8L); /* 47 */
		b = stepHH(b, c, d, a, x[2], 23, 0xc4ac5665L); /* 48 */

		/*
		 * Round 4
		 */
		a = stepII(a, b, c, d, x[0], 6, 0xf4292244L); /* 49 */
		d = stepII(d, a, b, c, x[7], 10, 0x432aff97L); /* 50 */
		c = stepII(c, d, a, b, x[14], 15, 0xab9423a7L); /* 51 */
		b = stepII(b, c, d, a, x[5], 21, 0xfc93a039L); /* 52 */
		a = stepII(a, b, c, d, x[12], 6, 0x655b59c3L); /* 53 */
		d = stepII(d, a, b, c, x[3], 10, 0x8f0ccc92L); /* 54 */
		c = stepII(c, d, a, b, x[10], 15, 0xffeff47dL); /* 55 */
		b = stepII(b, c, d, a, x[1], 21, 0x85845dd1L); /* 56 */
		a = stepII(a, b, c, d, x[8], 6, 0x6fa87e4fL); /* 57 */
		d = stepII(d, a, b, c, x[15], 10, 0xfe2ce6e0L); /* 58 */
		c = stepII(c, d, a, b, x[6], 15, 0xa3014314L); /* 59 */
		b = stepII(b, c, d, a, x[13], 21, 0x4e0811a1L); /* 60 */
		a = stepII(a, b, c, d, x[4], 6, 0xf7537e82L); /* 61 */
		d = stepII(d, a, b, c, x[11], 10, 0xbd3af235L); /* 62 */
		c = stepII(c, d, a, b, x[2], 15, 0x2ad7d2bbL); /* 63 */
		b = stepII(b, c, d, a, x[9], 21, 0xeb86d391L); /* 64 */

		// Adds the round result to the block's starting state. Only the low 32 bits matter.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * 将long型数组转换成byte型数组。output传出参数；input传入参数
	 * 
	 * @see #decode
	 */
	private void encode(byte output[], long input[], int len) {
		int i, j;
		for (i = 0, j = 0; j < len; i++, j += 4) {
			// Little-endian, low byte first: 0x67452301 becomes 01 23 45 67. len must be a
			// multiple of 4 and input must hold len / 4 entries.
			output[j] = (byte) (input[i] & 0xff);
			output[j + 1] = (byte) ((input[i] >>> 8) & 0xff);
			output[j + 2] = (byte) ((input[i] >>> 16) & 0xff);
			output[j + 3] = (byte) ((input[i] >>> 24) & 0xff);
		}
	}

	/**
	 * 将byte型数组转换成long型数组。output传出参数；input传入参数
	 * 
	 * @see #encode
	 */
	private void decode(long output[], byte input[], int len) {
		// Reverses encode(). Bytes are widened as unsigned, so a 0x80 byte adds 128, not a
		// sign-extended -128.
		int i, j;
		for (i = 0, j = 0; j < len; i++, j += 4) {
			// get unsigned long value
			output[i] = toUnsignedLong(input[j]) | (toUnsignedLong(input[j + 1]) << 8)
					| (toUnsignedLong(input[j + 2]) << 16) | (toUnsignedLong(input[j + 3]) << 24);
		}
	}

	/**
	 * 处理b为unsigned char，实现JAVA中和C中一样的计算。
	 * 
	 * @param b
	 *            待处理字节。
	 * @return long型，与C中的unsigned相同。
	 */
	public static long toUnsignedLong(byte b) {
		// (byte) 0xff is -1 in Java; masking with 0xff gives 255.
		if (b < 0) {
			int a = b;
			a &= 0x000000ff;
			return (long) a;
		}
		return (long) b;
	}

	public static String toHex(byte b) {
		char[] dn = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		// High nibble first. The & 0x0f discards the sign bits that >>> leaves on a negative byte,
		// so -1 gives "ff" and 10 gives "0a".
		char[] db = new char[] { dn[(b >>> 4) & 0x0f], dn[b & 0x0f] };
		return new String(db);
	}
}

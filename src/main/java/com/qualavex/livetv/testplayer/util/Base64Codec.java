/*
 * Standard Base64 over the A-Z, a-z, 0-9, + and / alphabet. encodeBytes turns bytes into chars,
 * optionally with a CRLF after each 76-char line, and decodeBytes reverses that. encode and
 * decodeString wrap them with UTF-8 conversion. Both directions share the alphabet and the reverse
 * table filled in the static block.
 */
package com.qualavex.livetv.testplayer.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Base64Codec {
	private static final char[] alphabet = 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
		.toCharArray();
	/**
	 * Reverse lookup indexed by char value: -1 for chars outside the alphabet, and 0 for '=' so
	 * padding contributes zero bits.
	 */
	private static final int[] decodeTable = new int[256];
   static {

      /* fill in the array with -1's */
      Arrays.fill(decodeTable, -1);
 
      int i, n = alphabet.length;
 
      for (i = 0; i < n; i++) {
         decodeTable[alphabet[i]] = i;
      }
      decodeTable['='] = 0;
   }
	
	public static final String encode(String s) {
		try {
			return new String (encodeBytes (s.getBytes ("UTF-8"), false));
		} catch (java.io.UnsupportedEncodingException e) {
			System.err.println ("Base64 encoding error: " + e.getMessage ());
			e.printStackTrace ();
			return null;
		}
	}

	public static final char[] encodeBytes (byte[] bytes, boolean addCRLF) {

		int len = bytes != null ? bytes.length : 0;
		if (len == 0) {
			return new char[0];
		}

		int evenlen = (len / 3) * 3;
		// Four chars per started 3-byte group, e.g. len 5 gives ((4/3)+1)<<2 = 8. With CRLF, two
		// chars are added per full 76-char line before the last one, e.g. cnt 152 gives 154.
		int cnt = ((len - 1) / 3 + 1) << 2;
		int destlen = cnt + (addCRLF ? ((cnt - 1) / 76 << 1) : 0);
		char[] dest = new char [destlen];

		int c0, cI = 0, cO = 0;
		/* number of 4-char groups on the current line; 19 groups make a 76-char line */
		int s = 0;
		while (cI < evenlen) {
			c0 = (bytes[cI++] & 0xff) << 8;
			c0 = ((c0 | (bytes[cI++] & 0xff))) << 8;
			c0 = (c0 | (bytes[cI++] & 0xff));
			dest[cO++] = alphabet[(c0 >>> 18) & 0x3F];
			dest[cO++] = alphabet[(c0 >>> 12) & 0x3F];
			dest[cO++] = alphabet[(c0 >>> 6) & 0x3F];
			dest[cO++] = alphabet[(c0) & 0x3F];

			// A break is written only after each 19th group and only while at least three slots
			// remain, so no CRLF follows the final line.
			if (addCRLF && ++s == 19 && cO < destlen - 2) {
				dest[cO++] = 0xd;
				dest[cO++] = 0xa;
				s = 0;
			}
		}

		// One or two leftover bytes. With one byte b, c0 = b<<10 yields two chars plus "==". With
		// two bytes, the second byte fills bits 2..9, and three chars plus '=' are written.
		if (cI < len) {
			c0 = (bytes[cI] & 0xff) << 10;
			if (len - cI == 2) {
				c0 |= (bytes[len - 1] & 0xff) << 2;
			}
			dest[destlen - 4] = alphabet[c0 >> 12];
			dest[destlen - 3] = alphabet[(c0 >>> 6) & 0x3F];
			dest[destlen - 2] = len - cI == 2 ? alphabet[c0 & 0x3F] : '=';
			dest[destlen - 1] = '=';
		}
		return dest;
	}
	
	public static final byte[] decodeBytes (String s) {

		int len = s.length();
		if (len == 0) {
			return new byte [0];
		}

		int s0 = 0, s1 = len - 1;

		/* skip illegal characters at the start */
		while ((s0 < s1) && decodeTable[s.charAt (s0) & 0xff] < 0) {
			s0++;
		}
      /* skip illegal characters at the end */
      while ((s1 > 0) && decodeTable[s.charAt(s1) & 0xff] < 0) {
         s1--;
      }

		int eq = 0;
		
      // Counts up to two trailing '=' after the trim; they are subtracted from the byte count and
      // left out of the tail decoding.
      if (s.charAt(s1) == '=') {
			eq++;
			if (s.charAt(s1 - 1) == '=') {
				eq++;
			}
		}

		int cleanLen = s1 - s0 + 1;
		/* number of line separator characters when the input has 76-char lines */
		int sepCnt = len > 76 ? (s.charAt(76) == '\r' ? cleanLen / 78 : 0) << 1 : 0;
		// Six bits per char minus padding, e.g. "TWE=" gives 4*6>>3 = 3, minus one '=' = 2 bytes.
		// sepCnt assumes a CRLF after every 76 chars when char 76 is '\r'.
		int base64Length = ((cleanLen - sepCnt) * 6 >> 3) - eq;
		byte[] out = new byte[base64Length];

		int d0 = 0;
		for (int eC = 0, sC = (base64Length / 3) * 3; d0 < sC;) {
			int i = (decodeTable[s.charAt(s0++)] << 18) |
							(decodeTable[s.charAt(s0++)] << 12) |
							(decodeTable[s.charAt(s0++)] << 6) |
							(decodeTable[s.charAt(s0++)]);
			out[d0++] = (byte) (i >> 16);
			out[d0++] = (byte) (i >> 8);
			out[d0++] = (byte) (i);

			if (sepCnt > 0) {
				if (++eC == 19) {
					eC = 0;
					// After 19 groups, which make one 76-char line, the CR LF pair is skipped.
					s0 += 2;
				}
			}
		}

		if (d0 < base64Length) {
			int cc = 0;
			// Partial last group: the chars before the padding are packed from bit 18 down, then
			// one or two bytes are read from bits 16 and 8. For "TWE=", T, W and E fill bits 18,
			// 12 and 6, and two bytes result.
			for (int r = 18; s0 <= s1 - eq; s0++, r -= 6) {
				cc |= decodeTable [s.charAt (s0)] << r;
			}
			for (int r = 16; d0 < base64Length; r -= 8) {
				out[d0++] = (byte)(cc >> r);
			}
		}

		return out;
	}
	
	public static String decodeString (String s) throws UnsupportedEncodingException {
      return new String (decodeBytes (s), "UTF-8");
	}
}

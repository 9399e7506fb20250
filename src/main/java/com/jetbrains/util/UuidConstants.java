/*
 * Builds fourteen UUID constants once, when the class is first initialised, by decrypting text
 * with DES in CBC mode and parsing the results. The static block derives an 8-byte key from a
 * 64-bit value, splits the text into length-prefixed chunks and decrypts each one. It then decodes
 * the bytes with decodeModifiedUtf8 and assigns the results to the fields in a fixed index order.
 * Any failure is rethrown unchecked, so class initialisation fails.
 */
package com.jetbrains.util;

import app.table.BitKey;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidConstants {
  public static UUID uuidF;
  public static UUID uuidK;
  public static UUID uuidL;
  public static UUID uuidM;
  public static UUID uuidP;
  public static UUID uuidN;
  public static UUID uuidH;
  public static UUID uuidE;
  public static UUID uuidO;
  public static UUID uuidI;
  public static UUID uuidC;
  public static UUID uuidD;
  public static UUID uuidJ;
  public static UUID uuidG;
  private static String label;

  public static void setLabel(String value) {
    label = value;
  }

  public static String getLabel() {
    return label;
  }

  // Decrypts the DES-encoded UUID strings and assigns them to the constants.
  static {
    try {
      // The 64-bit value returned by update is XORed with a constant; the result supplies all
      // eight DES key bytes.
      long key = BitKey.of(3756081994420671473L, 8592965696084025515L, null).update(236019926654675L) ^ 0x5f66933d4a92L;
      setLabel("");
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      // The bytes are taken big-endian, most significant first; the shift left by i*8 moves byte i
      // to the top before the shift right by 56 isolates it.
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < keyBytes.length; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      // The IV is all zero bytes, so each chunk is decrypted independently with the same IV.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] strings = new String[14];
      int index = 0;
      String entry = "";
      // Offset starts at -1 so the first increment lands on 0. The first chunk is the 40 chars
      // [0,40). The char at 40 gives the next chunk's length, and that chunk starts at 41.
      for (int offset = -1, len = entry.length(), nextInteger = 40; ; ) {
        offset++;
        // ISO-8859-1 maps each char 0 to 255 to one byte, recovering the raw ciphertext.
        String value = decodeModifiedUtf8(cipher.doFinal(entry.substring(offset, offset + nextInteger).getBytes("ISO-8859-1"))).intern();
        strings[index++] = value;
        offset += nextInteger;
        if (offset >= len) {
          break;
        }
        nextInteger = (int)entry.charAt(offset);
      }
      entry = "";
      for (int offset = -1, len = entry.length(), nextInteger = 40; ; ) {
        offset++;
        String value = decodeModifiedUtf8(cipher.doFinal(entry.substring(offset, offset + nextInteger).getBytes("ISO-8859-1"))).intern();
        strings[index++] = value;
        offset += nextInteger;
        if (offset >= len) {
          break;
        }
        nextInteger = (int)entry.charAt(offset);
      }
      // Strings are stored in chunk order, so this index-to-field mapping must stay aligned with
      // it.
      uuidF = UUID.fromString(strings[8]);
      uuidK = UUID.fromString(strings[12]);
      uuidL = UUID.fromString(strings[9]);
      uuidM = UUID.fromString(strings[10]);
      uuidP = UUID.fromString(strings[5]);
      uuidN = UUID.fromString(strings[13]);
      uuidH = UUID.fromString(strings[4]);
      uuidE = UUID.fromString(strings[1]);
      uuidO = UUID.fromString(strings[6]);
      uuidI = UUID.fromString(strings[2]);
      uuidC = UUID.fromString(strings[7]);
      uuidD = UUID.fromString(strings[0]);
      uuidJ = UUID.fromString(strings[3]);
      uuidG = UUID.fromString(strings[11]);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static String decodeModifiedUtf8(byte[] bytesVar) {
    int count = 0;
    int length = bytesVar.length;
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      int c = bytesVar[i] & 255;
      // Bytes below 192 become one char as-is. A two-byte lead such as 0xC3 0xA9 gives (3<<6)|0x29
      // = 0xE9. A three-byte form is decoded only when two more bytes remain; otherwise the lead
      // byte is skipped.
      if (c < 192) {
        chars[count++] = (char)c;
      } else if (c < 224) {
        char ch = (char)((c & 0x1F) << 6);
        i++;
        chars[count++] = (char)(ch | (bytesVar[i] & 63));
      } else if (i < length - 2) {
        char ch = (char)((c & 0xF) << 12);
        i++;
        ch = (char)(ch | (bytesVar[i] & 63) << 6);
        i++;
        chars[count++] = (char)(ch | (bytesVar[i] & 63));
      }
    }
    return new String(chars, 0, count);
  }

  /**
   * The unchecked cast lets a checked exception escape undeclared. The RuntimeException return
   * type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}

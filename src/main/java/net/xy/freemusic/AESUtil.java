/*
 * Decrypts an AES stream whose first 16 bytes carry the masked key and writes the plaintext to os.
 * Returns false if any step throws.
 */
package net.xy.freemusic;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {
  public static boolean decrypt(InputStream is, OutputStream os){
    boolean isSuccess = true;
    try {
      Cipher cipher = Cipher.getInstance("AES");
      byte[] buffer = new byte[8192];
      // This first read must return at least the 16 key bytes. The rest of the buffer is the first
      // ciphertext chunk, decrypted from offset 16.
      int read = is.read(buffer);
      // the first 16 bytes hold the key, masked with 0x6e
      byte[] key = new byte[16];
      System.arraycopy(buffer,0,key,0,16);
      for(int i=0;i<16;i++) {
        key[i] =(byte) (key[i] ^ 110);
      }
      SecretKey keySpec = new SecretKeySpec(key, "AES");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] output = cipher.update(buffer, 16, read - 16);
      os.write(output);
      while((read=is.read(buffer))>0){
        output = cipher.update(buffer, 0, read);
        os.write(output);
      }
      // doFinal processes the last block. is is closed here, but os is left open for the caller.
      output = cipher.doFinal();
      os.write(output);
      os.flush();
      is.close();
    } catch (Exception e) {
      isSuccess = false;
      e.printStackTrace();
    }
    return isSuccess;
  }
}

/*
 * Checks two helpers with JUnit under Robolectric. The first is TubeLoader's playlist groups,
 * which are read from an asset and cached in the static playListGroups field. The second is
 * AESUtil.decrypt, fed streams that sealed builds here so that a round trip, reads spread over
 * several chunks and damaged input can each be tested.
 */
package net.xy.freemusic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.xy.freemusic.data.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TubeLoaderTest {

    /**
     * Reduces playlists to their titles in order, so a whole group compares with one list
     * equality.
     */
    private static List<String> titles(List<Playlist> playlists) {
        List<String> titles = new ArrayList<>();
        for (Playlist p : playlists)
            titles.add(p.getTitle());
        return titles;
    }

    @Test
    public void playlistsOfEachGroupFromTheAsset() {
        // Clearing the static cache forces getPlaylists to read the asset in this test; without
        // it, groups left by an earlier test would be compared instead.
        TubeLoader.playListGroups = null;
        assertEquals(Arrays.asList("Slow Morning Tunes", "Rainy Window Beats", "Quiet Evening Piano"),
                titles(TubeLoader.getPlaylists(0)));
        assertEquals(Arrays.asList("Fast Lane Cardio", "Heavy Lifting Mix"), titles(TubeLoader.getPlaylists(1)));
        assertEquals(2, TubeLoader.getPlaylists(2).size());
        // later calls take the cached groups
        assertSame(TubeLoader.getPlaylists(1), TubeLoader.getPlaylists(1));
    }

    /** The stream AESUtil reads: the key masked with 0x6e, then the AES cipher text of plain. */
    private static byte[] sealed(byte[] key, byte[] plain) throws Exception {
        // ECB with PKCS5 padding encrypts each 16-byte block alone and pads the end: 20000 is 1250
        // whole blocks, so a full padding block is added and the cipher text is 20016 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : key)
            out.write(b ^ 0x6e);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    private static boolean decrypt(byte[] input, ByteArrayOutputStream out) {
        return AESUtil.decrypt(new ByteArrayInputStream(input), out);
    }

    @Test
    public void decryptReadsChunksAndFailsOnBrokenInput() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("US-ASCII");
        // longer than AESUtil's 8 KB buffer, so the cipher text spans several reads
        byte[] plain = new byte[20000];
        // A pattern that changes from byte to byte, so any chunk written out of place or twice
        // fails the array comparison.
        for (int i = 0; i < plain.length; i++)
            plain[i] = (byte) (i * 31);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(decrypt(sealed(key, plain), out));
        assertArrayEquals(plain, out.toByteArray());

        byte[] whole = sealed(key, "short".getBytes("US-ASCII"));
        // With empty input there is not even a key to read, and decrypt must report false rather
        // than succeed with empty output.
        assertFalse(decrypt(new byte[0], new ByteArrayOutputStream()));
        // Ten bytes end before the 16 masked key bytes are complete.
        assertFalse(decrypt(Arrays.copyOf(whole, 10), new ByteArrayOutputStream()));
        // cut inside a block, and under another key (the padding no longer checks out)
        assertFalse(decrypt(Arrays.copyOf(whole, whole.length - 3), new ByteArrayOutputStream()));
        // Only a key byte changes here while the cipher text stays whole, so the failure comes
        // from the wrong key alone.
        whole[0] ^= 1;
        assertFalse(decrypt(whole, new ByteArrayOutputStream()));
    }
}

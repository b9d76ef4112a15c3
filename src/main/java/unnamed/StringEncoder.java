/*
 * Hashes plain and key in one pass and hex-encodes the digest, so the output is always 64
 * characters for any input.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of a secret before it is stored (the gesture password): the SHA-256 digest of
 * plain followed by key, as lower-case hex. A check encodes the entered text the same way and
 * compares.
 */
public class StringEncoder
{
    public String encode(String plain, String key)
    {
        try
        {
            // UTF-8 is fixed, so the digest does not depend on the platform's default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((plain + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for(byte b : digest)
            {
                // %02x keeps leading zeros, so for example byte 0x0a becomes "0a" and every byte
                // gives exactly two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            // SHA-256 is an algorithm every Java platform must provide.
            throw new IllegalStateException(e);
        }
    }
}

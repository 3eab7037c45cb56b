/*
 * Checks LicenseKeys's two codes. A key is five hex characters from the id followed by five from
 * their CRC, and a tag is accepted only for the inviting friend's id. Each test builds a valid
 * value, then alters part of it, shortens it, or passes null or a full-width space, and expects it
 * refused.
 */
package game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenseKeysTest {
	private final LicenseKeys keys = new LicenseKeys();

	@Test
	public void shortKeyIsFiveHexOfTheIdAndFiveOfItsCrc() {
		// Id 0x1f is written as "1f", padded on the right with zeros to "1f000".
		String code = keys.generateKey(0x1f);
		assertEquals("1f000", code.substring(0, 5));
		assertEquals(LicenseKeys.crc32Hex("1f000").substring(0, 5), code.substring(5));
		assertTrue(keys.verifyShortKey(code));
		assertTrue(keys.verifyShortKey(keys.generateKey(123456789L)));
		assertFalse(keys.verifyShortKey("1f001" + code.substring(5)));
		assertFalse(keys.verifyShortKey(code.substring(0, 9)));
		assertFalse(keys.verifyShortKey(null));
	}

	@Test
	public void thankYouTagIsAcceptedOnlyByTheInvitingFriend() {
		String friendCode = keys.generateKey(4242);
		// Built as the first-start page builds it from the friend's code and the new player's id.
		String part1 = LicenseKeys.crc32Hex(friendCode.substring(4, 8)).substring(0, 3);
		String part2 = LicenseKeys.crc32Hex("777").substring(0, 3);
		String tag = part1 + part2 + LicenseKeys.crc32Hex(part1 + part2).substring(0, 4);
		assertTrue(keys.verifyKeyFor(4242, tag));
		assertFalse(keys.verifyKeyFor(4243, tag));
		assertFalse(keys.verifyKeyFor(4242, tag.substring(0, 6) + "0000"));
		assertFalse(keys.verifyKeyFor(4242, "\u3000"));
	}
}

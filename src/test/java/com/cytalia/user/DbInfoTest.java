/*
 * Checks that DbInfo.isValidDomain rejects null, blank and two-part codes, and accepts only the
 * code with three dot-separated parts.
 */
package com.cytalia.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DbInfoTest {
	private static boolean valid(String code) {
		DbInfo db = new DbInfo();
		db.setCode(code);
		return db.isValidDomain();
	}

	@Test
	public void validDomainNeedsThreeParts() {
		assertFalse(valid(null));
		assertFalse(valid("  "));
		assertFalse(valid("orcl.example"));
		assertTrue(valid("orcl.example.com"));
	}
}

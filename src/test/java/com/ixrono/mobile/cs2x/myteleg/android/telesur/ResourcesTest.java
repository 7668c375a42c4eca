/*
 * Reads the resource ids from the R.java that aapt generated and from the committed copies. The
 * test fails if any generated id differs from its committed one, or if the two committed files
 * differ.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt gave each resource the id of the committed R.java files */
public class ResourcesTest {
	/**
	 * Group 1 catches a class name; groups 2 and 3 catch a field name and its lowercase hex value.
	 */
	private static final Pattern ID = Pattern.compile("class (\\w+)|int (\\w+)\\s*=\\s*(0x[0-9a-f]+)");

	@Test
	public void resourcesHaveTheCommittedIds() throws IOException {
		Map<String, String> aapt = ids("target/aapt-gen/com/ixrono/mobile/cs2x/myteleg/android/telesur/R.java");
		Map<String, String> committed = ids("src/main/java/com/ixrono/mobile/cs2x/myteleg/android/telesur/R.java");
		// The size floor makes the test fail when the pattern finds few ids, rather than pass over
		// a nearly empty map.
		assertTrue(aapt.size() > 250);
		for (Map.Entry<String, String> e : aapt.entrySet()) {
			assertEquals(e.getKey(), committed.get(e.getKey()), e.getValue());
		}
		assertEquals(committed, ids("src/main/java/com/ixrono/mobile/R.java"));
	}

	private static Map<String, String> ids(String file) throws IOException {
		Map<String, String> ids = new TreeMap<String, String>();
		Matcher m = ID.matcher(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		// type holds the latest class name seen, so each field is keyed as class.field; for
		// instance, field x in class id becomes id.x.
		String type = null;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
			} else {
				ids.put(type + "." + m.group(2), m.group(3));
			}
		}
		return ids;
	}
}

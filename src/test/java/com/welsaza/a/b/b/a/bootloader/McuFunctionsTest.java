/*
 * Checks how divideFile splits a file into parts. A 100-byte file named fw.txt, holding bytes 1 to
 * 100, is written to a temporary folder, and the resulting parts are checked for their count,
 * their lengths, the header bytes and where the content starts and ends.
 */
package com.welsaza.a.b.b.a.bootloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McuFunctionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void divideFileLaysOutSizeTypeNameAndContentIn63ByteParts() throws IOException {
		byte[] content = new byte[100];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) (i + 1);
		File file = folder.newFile("fw.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();

		byte[][] parts = new McuFunctions(null).divideFile(file.getPath());

		// 5 + 100 + 2 bytes in 2 parts; the size field counts one byte more per part
		assertEquals(2, parts.length);
		assertEquals(63, parts[0].length);
		assertEquals(44, parts[1].length);
		// The header is three size bytes giving 109 (107 bytes plus one per part for the 2 parts),
		// a 0x21 byte, the name length 2 and the name without its extension. Content byte 1
		// follows, and byte 100 ends the last part.
		assertArrayEquals(new byte[] { 0, 0, 109, 0x21, 2, 'f', 'w' }, Arrays.copyOf(parts[0], 7));
		assertEquals(1, parts[0][7]);
		assertEquals(100, parts[1][43]);
	}

	@Test
	public void aFileWithoutExtensionOrContentGivesNoParts() throws IOException {
		assertEquals(0, new McuFunctions(null).divideFile(folder.newFile("noname").getPath()).length);
		assertEquals(0, new McuFunctions(null).divideFile(folder.newFile("empty.txt").getPath()).length);
	}
}

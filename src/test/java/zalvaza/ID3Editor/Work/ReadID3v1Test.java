/*
 * Tests ReadID3v1's field encoding on an in-memory 1128-byte file whose last 128 bytes are a tag
 * with its artist field filled with 'a'.
 */
package zalvaza.ID3Editor.Work;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ReadID3v1Test {

	static ReadID3v1 tagged() {
		byte[] file = new byte[1128];
		file[1000] = 'T';
		file[1001] = 'A';
		file[1002] = 'G';
		// The filled artist field shows that a too-long title is cut at 30 bytes without spilling
		// into byte 33.
		Arrays.fill(file, 1033, 1063, (byte) 'a');
		return new ReadID3v1(new ByteArrayInputStream(file), new ByteArrayOutputStream());
	}

	@Test
	public void fieldsAreCutOrPaddedWithZeroToTheirWidth() {
		ReadID3v1 tag = tagged();
		tag.setName("0123456789012345678901234567890123456789");
		assertEquals("012345678901234567890123456789", tag.getName());
		assertEquals((byte) 'a', tag.byteData[33]);
		tag.setName("ab");
		assertEquals("ab" + new String(new char[28]), tag.getName());
		// A five-character year is cut to four, so byte 97, the first comment byte, stays 0.
		tag.setYear("20091");
		assertEquals("2009", tag.getYear());
		assertEquals(0, tag.byteData[97]);
	}

	@Test
	public void cyrillicTextRoundTripsThroughGb2312() {
		ReadID3v1 tag = tagged();
		tag.setAuthor("Привет");
		assertEquals("Привет", tag.getAuthor().trim());
	}

	@Test
	public void genreBytesUpTo147KeepTheirGenreAndHigherReadAsUnknown() {
		ReadID3v1 tag = tagged();
		// 147 is kept as it is, while 200 reads back as 148, the index ReadGenre names as unknown.
		tag.setGenre(147);
		assertEquals(147, tag.getGenre());
		tag.setGenre(200);
		assertEquals(148, tag.getGenre());
		assertEquals("Неизвестный", tag.ReadGenre(tag.getGenre()));
	}
}

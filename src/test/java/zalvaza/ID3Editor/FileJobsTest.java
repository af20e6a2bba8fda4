/*
 * Drives the editor's file browser and ID3v1 form end to end on an emulated phone, then checks the
 * results against the real bytes on disk. Each test starts from phone(), which rebuilds the
 * e/music folder with fixed files, starts a fresh MIDlet, presses FIRE on the menu and waits for
 * the file lister. Helpers then pick list rows by their text, open a form, press its buttons and
 * read the files back with java.nio to compare the audio and tag bytes.
 */
package zalvaza.ID3Editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zalvaza.ID3Editor.Phone.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import zalvaza.plug.FileLister;

/**
 * The file jobs on a phone whose memory is target/phone/.microemulator/filesystem, roots c/ and e/.
 */
public class FileJobsTest {

	/**
	 * 5000 bytes of 0x55, so a tag written after this audio sits at offsets 5000 to 5127 and the
	 * file is 5128 bytes long, the lengths the save tests check.
	 */
	static final byte[] AUDIO = new byte[5000];

	static {
		Arrays.fill(AUDIO, (byte) 0x55);
	}

	File music;

	MainMenu menu;

	FileLister list;

	@Before
	public void phone() throws IOException {
		// Pointing user.home here puts the emulator's .microemulator/filesystem under
		// target/phone, so its roots c and e are the folders made below.
		File home = new File("target/phone").getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		File memory = new File(home, ".microemulator/filesystem");
		music = new File(memory, "e/music");
		// Empties the folder left by an earlier test; listFiles gives null while the folder does
		// not exist, so the loop then runs over an empty array.
		for (File old : music.listFiles() == null ? new File[0] : music.listFiles()) {
			old.delete();
		}
		music.mkdirs();
		// Root c is created empty so the top level lists exactly c/ and e/.
		new File(memory, "c").mkdirs();
		// song has a full tag after its audio, plain has none, v2 starts with an ID3 marker before
		// its audio and tag, notes is not an mp3, and short has 100 bytes, fewer than a 128-byte
		// tag.
		write("song.mp3", AUDIO, tag("Song", "Artist", "Album", "1999", "Comment", 17));
		write("plain.mp3", AUDIO);
		write("v2.mp3", "ID3".getBytes(), AUDIO, tag("V2", "", "", "", "", 1));
		write("notes.txt", AUDIO);
		write("short.mp3", new byte[100]);
		menu = start(true);
		key(Canvas.FIRE);
		list = (FileLister) waitFor(FileLister.class);
	}

	/**
	 * Lays out a 128-byte ID3v1 tag: TAG at 0, then 30-byte title, artist and album at 3, 33 and
	 * 63, a 4-byte year at 93, the comment at 97 and the genre in the last byte; unused bytes stay
	 * zero.
	 */
	static byte[] tag(String name, String author, String album, String year, String comment, int genre) {
		byte[] tag = new byte[128];
		put(tag, "TAG", 0);
		put(tag, name, 3);
		put(tag, author, 33);
		put(tag, album, 63);
		put(tag, year, 93);
		put(tag, comment, 97);
		tag[127] = (byte) genre;
		return tag;
	}

	static void put(byte[] tag, String text, int at) {
		// Copies text.length() bytes with no check against the field width, so callers keep each
		// text ASCII and within its field.
		System.arraycopy(text.getBytes(), 0, tag, at, text.length());
	}

	void write(String name, byte[]... parts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			bytes.write(part);
		}
		Files.write(new File(music, name).toPath(), bytes.toByteArray());
	}

	byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(music, name).toPath());
	}

	/**
	 * Returns the row whose text equals entry, or -1; folders show with a trailing slash, as in
	 * e/.
	 */
	int indexOf(String entry) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				return i;
			}
		}
		return -1;
	}

	void choose(String entry) {
		// Waits until the list is on screen and shows the entry, because the lister fills its rows
		// after a folder change; only then is the row selected and the select command sent.
		waitUntil(() -> display().getCurrent() == list && indexOf(entry) != -1);
		list.setSelectedIndex(indexOf(entry), true);
		command(menu.cmdSelect);
	}

	/**
	 * Walks from the roots into e/music, so it must be called while the lister shows the roots, as
	 * it does right after phone().
	 */
	ID3FormV1 open(String name) {
		choose("e/");
		choose("music/");
		choose(name);
		return (ID3FormV1) waitFor(ID3FormV1.class);
	}

	static String state(ID3FormV1 form) {
		return ((StringItem) form.get(0)).getText();
	}

	static void press(ID3FormV1 form, Item button) {
		// The form's buttons are items, and a press is the form's select command sent with that
		// item.
		form.commandAction(form.cmdSelect, button);
	}

	String alert() {
		return ((Alert) waitFor(Alert.class)).getString();
	}

	@Test
	public void browsesFoldersAndMarksMp3Files() {
		// At the top level the list holds only the two roots, c/ then e/.
		waitUntil(() -> indexOf("c/") == 0 && indexOf("e/") == 1 && list.size() == 2);
		choose("e/");
		waitUntil(() -> indexOf("..") == 0 && indexOf("music/") == 1);
		assertEquals("Просмотр e/", list.getTicker().getString());
		// Keeps the folder's connection so the test can check that entering music/ closes it.
		FileConnection folder = list.fs.fc1;
		choose("music/");
		waitUntil(() -> indexOf("song.mp3") != -1);
		assertFalse(folder.isOpen());
		assertSame(list.imgSpecialFile, list.getImage(indexOf("song.mp3")));
		assertSame(list.imgFile, list.getImage(indexOf("notes.txt")));
		choose("..");
		waitUntil(() -> indexOf("music/") == 1);
		// Back from e/ returns to the roots; Back again from the roots returns to the main menu.
		command(menu.cmdBack);
		waitUntil(() -> indexOf("c/") == 0);
		assertEquals("Обзор", list.getTicker().getString());
		command(menu.cmdBack);
		waitFor(MainMenu.class);
	}

	@Test
	public void opensTheTagAndTellsItsState() {
		ID3FormV1 form = open("song.mp3");
		assertTrue(state(form).contains("Использование ID3v1"));
		assertEquals("Song", form.txtName.getString().trim());
		assertEquals("Artist", form.txtAuthor.getString().trim());
		assertEquals("Album", form.txtAlbum.getString().trim());
		assertEquals("1999", form.txtYear.getString());
		assertEquals("Comment", form.txtComment.getString().trim());
		assertEquals(17, form.cgGenre.getSelectedIndex());
		press(form, form.cmdBack);
		// The connection of the file just shown, which opening the next file must close.
		FileConnection song = list.fs.childSelect;
		choose("plain.mp3");
		form = (ID3FormV1) waitFor(ID3FormV1.class);
		assertTrue(state(form).contains("Нет ID3v1"));
		assertFalse(song.isOpen());
		press(form, form.cmdBack);
		// v2.mp3 is reported as having ID3v2 from its leading marker, yet its v1 title is still
		// read from its last 128 bytes.
		choose("v2.mp3");
		form = (ID3FormV1) waitFor(ID3FormV1.class);
		assertTrue(state(form).contains("Содержит ID3v2"));
		assertEquals("V2", form.txtName.getString().trim());
	}

	@Test
	public void refusesOtherFilesAndFilesTooShortForATag() throws IOException {
		choose("e/");
		choose("music/");
		choose("notes.txt");
		assertEquals("Поддерживается только mp3-файлы.", alert());
		command(Alert.DISMISS_COMMAND);
		// A 100-byte file cannot hold a 128-byte tag, so it is refused with an alert and its bytes
		// must stay as they were.
		choose("short.mp3");
		assertEquals("Не удается создать файл.", alert());
		assertArrayEquals(new byte[100], read("short.mp3"));
	}

	@Test
	public void savesOverTheTagOrAfterTheAudio() throws IOException {
		ID3FormV1 form = open("song.mp3");
		form.txtName.setString("Новая");
		form.txtYear.setString("2009");
		form.cgGenre.setSelectedIndex(130, true);
		press(form, form.cmdWrite);
		assertEquals("Данные сохранены!", alert());
		command(Alert.DISMISS_COMMAND);
		waitFor(FileLister.class);
		byte[] song = read("song.mp3");
		// Saving over an existing tag keeps the length at 5000 + 128; an appended tag would make
		// it 5256.
		assertEquals(5128, song.length);
		choose("song.mp3");
		form = (ID3FormV1) waitFor(ID3FormV1.class);
		assertEquals("Новая", form.txtName.getString().trim());
		assertEquals("2009", form.txtYear.getString());
		assertEquals("Artist", form.txtAuthor.getString().trim());
		assertEquals(130, form.cgGenre.getSelectedIndex());
		press(form, form.cmdBack);

		// A file without a tag gets one appended: its first 5000 bytes are unchanged and the next
		// 128 equal a tag with only the title set and genre 0.
		choose("plain.mp3");
		form = (ID3FormV1) waitFor(ID3FormV1.class);
		form.txtName.setString("Plain");
		press(form, form.cmdWrite);
		assertEquals("Данные сохранены!", alert());
		byte[] plain = read("plain.mp3");
		assertArrayEquals(AUDIO, Arrays.copyOf(plain, 5000));
		assertArrayEquals(tag("Plain", "", "", "", "", 0), Arrays.copyOfRange(plain, 5000, 5128));
	}

	@Test
	public void reloadPutsTheTagBackAndBackLeavesTheFile() throws IOException {
		ID3FormV1 form = open("song.mp3");
		form.txtName.setString("Edit");
		form.cgGenre.setSelectedIndex(3, true);
		// Reload rereads the tag from the file, dropping the unsaved title and genre.
		press(form, form.cmdReload);
		assertEquals("Song", form.txtName.getString().trim());
		assertEquals(17, form.cgGenre.getSelectedIndex());
		form.txtName.setString("Edit");
		press(form, form.cmdBack);
		waitFor(FileLister.class);
		// Back closed the output, so this form can save no more.
		press(form, form.cmdWrite);
		// The failed write leaves the file's original tag at offsets 5000 to 5127.
		assertEquals("Не удалось сохранить.", alert());
		byte[] song = read("song.mp3");
		assertArrayEquals(tag("Song", "Artist", "Album", "1999", "Comment", 17), Arrays.copyOfRange(song, 5000, 5128));
	}
}

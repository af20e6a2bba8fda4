/*
 * Stand-in for the emulated phone's file system: give it to MicroEmulator with
 * "--impl emulator.PositionedFileSystem" in place of org.microemu.cldc.file.FileSystem.
 *
 * JSR-75 says FileConnection.openOutputStream(long byteOffset) writes over the file from that
 * offset and appends past its end. MicroEmulator's microemu-jsr-75 (2.0.4) truncates the file at
 * the offset as the stream opens, so a file's ID3v1 tag is lost before it is read. This class
 * registers MicroEmulator's own file system and hands every FileConnection call on to it, but for
 * openOutputStream(long), which opens the same file for writing at the offset without truncating
 * it. A negative offset still goes to MicroEmulator's, which refuses it.
 */
package emulator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.Channels;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.cldc.file.FileSystem;
import org.microemu.cldc.file.FileSystemFileConnection;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

public class PositionedFileSystem extends FileSystem {

	public void registerImplementation(Map parameters) {
		super.registerImplementation(parameters);
		final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:///");
		final File root = FileSystemFileConnection.getRoot((String) parameters.get("fsRoot"));
		// Taken out first: registering over it would unload the whole file system with it.
		ImplFactory.unregistedGCF("file", files);
		ImplFactory.registerGCF("file", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) throws IOException {
				final FileConnection connection = (FileConnection) files.open(name, mode, timeouts);
				return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
						new Class[] { FileConnection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("openOutputStream") && args != null && ((Long) args[0]).longValue() >= 0) {
							RandomAccessFile file = new RandomAccessFile(new File(root, connection.getPath() + connection.getName()), "rw");
							return Channels.newOutputStream(file.getChannel().position(((Long) args[0]).longValue()));
						}
						try {
							return method.invoke(connection, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
			}
		});
	}
}

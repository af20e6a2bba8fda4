package zalvaza.plug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileSys {
	public FileConnection fc1 = null;

	public Vector files = new Vector();
	public String strCurrent = "";
	public Vector rootPaths = new Vector();

	/**
	 * Each root name becomes the path given to ChDir when that root is chosen, since strCurrent is
	 * then empty.
	 */
	public FileSys() {
		// 构造函数
		//get rootPaths
		Enumeration roots = FileSystemRegistry.listRoots();
		while (roots.hasMoreElements()){
			rootPaths.addElement(roots.nextElement().toString());
		}
	}

	public void ChDir(String d) {
		try {
			// An empty path is the root view: no connection is opened and the listing is emptied.
			if(d.length()==0){
				//查看根目录
				files.removeAllElements();
				strCurrent="";
			}else{
				// The previous folder's connection is closed first. If the open fails, the old
				// listing and path stay; if list() fails, the path changes but the listing is empty.
				if (fc1!=null) fc1.close();
				fc1=(FileConnection) Connector.open("file:///"+d,Connector.READ);
				files.removeAllElements();
				strCurrent=d;
				Enumeration entries=fc1.list();
				while(entries.hasMoreElements()){
				   files.addElement(entries.nextElement().toString());
				}
			}
		} catch (java.io.IOException e) {
		}catch(Exception e){
			System.out.println("Ошибка чтения списка!!!");
		}

	}

	public Vector ChildDir() {
		Vector v = new Vector();
		String t="";
		for(int i=0; i<files.size(); i++){
			t=files.elementAt(i).toString();
			if(t.endsWith("/")){
				v.addElement(t);
			}
		}
		return v;
	}

	public Vector ChildFiles() {
		Vector v = new Vector();
		String t="";
		for(int i=0; i<files.size(); i++){
			t=files.elementAt(i).toString();
			if(!t.endsWith("/")){
				v.addElement(t);
			}
		}
		return v;
	}
	/**
	 * Set only by ChooseChildFile, which closes the previous file's connection; a failed open
	 * leaves null.
	 */
	public FileConnection childSelect;
	/**
	 * Writing starts at byte offset pos. The method returns null if the stream cannot be opened,
	 * including when no file has been chosen.
	 */
	public OutputStream getOut(long pos){
		try{
			return childSelect.openOutputStream(pos);
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public InputStream getIn(){
		try{
			return childSelect.openInputStream();
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public void ChooseChildFile(String filename){
		try{
			if (childSelect!=null) childSelect.close();
			childSelect=null;
			// strCurrent already ends with "/", so filename is appended directly, e.g. "E:/Music/"
			// + "a.mp3".
			childSelect=(FileConnection)Connector.open("file:///" + strCurrent+filename, Connector.READ_WRITE);
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

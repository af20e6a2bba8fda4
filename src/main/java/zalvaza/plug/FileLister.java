/*
 * A J2ME implicit List that browses the file system through its own FileSys. ChDir moves fs to a
 * new path and updates the optional ticker, and ReLoadList must then be called to rebuild the
 * entries from fs's listing. An empty path lists the roots with imgDev; any other path lists "..",
 * then subfolders when ShowDirs is set, then files.
 */
package zalvaza.plug;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public class FileLister extends List {
	public FileSys fs;

	// 小图标
	public Image imgDev = null;
	public Image imgDir = null;
	public Image imgFile = null;

	public Image imgSpecialFile = null;	//特殊类型的文件使用不同的图标
	public String strSpecialFile = null;	//记录特殊文件的后缀，小写。

	public boolean ShowDirs = true;

	private Ticker tckDir = null;
	
	public FileLister(String title, boolean boolShowDir) {
		super(title, Choice.IMPLICIT);
		//构造函数
		fs = new FileSys();
		if(boolShowDir){
			tckDir = new Ticker("Выберите mp3 файлы");
			setTicker(tckDir);
		}
	}

	public String ChDir(String d) {
		if ("..".equals(d)) {
			// This branch goes up one level. For "E:/Music/" the trailing slash is cut, giving
			// "E:/Music", then everything after the last slash is dropped, giving "E:/". From a
			// root such as "E:/" the same steps yield "", which is the root view.
			if (fs.strCurrent.indexOf("/")==-1){
				fs.ChDir("");
			}else{
				String path = fs.strCurrent;
				
				path = path.substring(0, path.length()-1);
				path = path.substring(0, path.lastIndexOf('/')+1);
				
				fs.ChDir(path);
			}
		} else {
			// Only directory names end in "/". Any other name leaves the path unchanged.
			if (d.endsWith("/")) {
				fs.ChDir( fs.strCurrent + d);
			}
		}
		System.out.println("ChangeDIR="+fs.strCurrent);
		if (tckDir != null) {
			if(fs.strCurrent.length()==0){
				tckDir.setString("Обзор");
			}else{
				tckDir.setString("Просмотр "+fs.strCurrent);
			}
		}
		return fs.strCurrent;
	}

	public void ReLoadList(){
		  this.deleteAll();
		  if(fs.strCurrent.length()==0){
			  //是根目录
			  Vector v= fs.rootPaths;
			  for(int i=0;i<v.size();i++){
				  this.append(v.elementAt(i).toString(), imgDev);
			  }
			  v=null;
		  }else{
			  append("..",null);  //向上
			  Vector v;
			  if(ShowDirs){
				  v= fs.ChildDir();
				  for(int i=0;i<v.size();i++){
					  this.append(v.elementAt(i).toString(), imgDir);
				  }
				  v=null;
			  }
			  v= fs.ChildFiles();
			  
			  String strName=null;
			  Image imgIcon=null;
			  
			  for(int i=0;i<v.size();i++){
				  strName=v.elementAt(i).toString();
				  imgIcon=imgFile;
				  
				  if(strSpecialFile!=null&&
						  strName.length()>=strSpecialFile.length() &&
						  strName.toLowerCase().endsWith(strSpecialFile)){
					  imgIcon=imgSpecialFile;
				  }
				  
				  this.append(strName,imgIcon);
			  }
			  v=null;
		  }
	}
}

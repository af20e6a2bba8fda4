/*
 * Draws the start menu and routes the commands of both the menu and the file browser. Keys move
 * intMenuSelect with wrap-around, and FIRE feeds the same commandAction as the Select command.
 * commandAction branches on the source screen. On the menu it opens the file list, the about
 * window or exits. On the file list it moves through directories, or for an .mp3 opens input and
 * output streams and hands them to a new ID3FormV1. ShowMSG reuses one Alert for every message.
 */
package zalvaza.ID3Editor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zalvaza.plug.FileLister;

public class MainMenu extends Canvas implements CommandListener{

	public Display dsp=null;
	
	public ID3Editor iapp=null;
	
	//----------menu------------
	static final String[] strMenu={
		"Файл",
		"О программе",
		"Выход",
	};
	int intMenuSelect=0;
	
	Image imgLogo=null;

	Font fntMain=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	Command cmdSelect=new Command("Выбор",Command.OK,1);
	
	Command cmdExit=new Command("Выход",Command.EXIT,2);
	
	Command cmdBack=new Command("Назад",Command.BACK,2);
	
	//关于窗口
	AboutWindow aboutWindow=null;
	
	Alert msgAlert=null;
	
	ID3FormV1 id3Form=null;
	
	//打开文件和浏览文件
	FileLister flist=null;
	
	/**
	 * Builds one char from each pair of bytes, low byte first: {0x41, 0x00} gives 'A', and {-1,
	 * 0x04} becomes 255 and 4, giving 0x04FF. Adding 256 undoes sign extension, and count is
	 * expected to be even and within b.
	 */
	public static String byteArrayToString(byte[] b, int count) {
	      StringBuffer result = new StringBuffer("");
	      for (int i = 0; i < count;) {
	          int c = b[i++];
	          if (c < 0)
	              c += 256;
	          int bc = b[i++];
	          if (bc < 0)
	              bc += 256;
	          result.append((char) (c + (bc << 8)));
	      }
	      return result.toString();
    }
	
	public static String byteArrayToString(byte[] b){
		return byteArrayToString(b,b.length);
	}
	
	public MainMenu(ID3Editor app) {
		super();

		// A missing or unreadable logo leaves imgLogo null, and paint then draws the title text
		// instead.
		if (imgLogo==null) {
		      try{
		    	  imgLogo=Image.createImage("/LOGO.png");
		      }catch (IOException e){  
		      }catch (Exception e){
		      }
		}
		
		iapp=app;
		dsp=app.dsp1;
		
		setTitle("ID3 инфо");
		
		addCommand(cmdSelect);
		addCommand(cmdExit);
		setCommandListener(this);
		
		//file
		if ((flist==null)&&(System.getProperty("microedition.io.file.FileConnection.version") != null)) {
			flist=new FileLister("Справка",true);

	        flist.addCommand(cmdSelect);
		    flist.addCommand(cmdBack);
	        flist.setSelectCommand(cmdSelect);
	        flist.setCommandListener(this);
	        
			try{
				flist.imgDev=Image.createImage("/d.png");
				flist.imgDir=Image.createImage("/a.png");
				flist.imgFile=Image.createImage("/f.png");
				flist.imgSpecialFile=Image.createImage("/m.png");
				// Entries ending in .mp3 get the special icon.
				flist.strSpecialFile=".mp3";
			}catch (IOException e){  
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	protected void paint(Graphics g){
		
		g.setColor(0x405F25);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(0x6DA440);
		g.fillRect(2, 34, getWidth()-4, getHeight()-30);
		
		g.setColor(0x8CC464);
		g.fillRect(5, 36, getWidth()-10, getHeight()-40);
		
		if (imgLogo==null) {
	        g.setColor(0x27537C);
			g.drawString("ID3 инфо", getWidth()/2, 10, Graphics.HCENTER|Graphics.TOP);
		}else{
			g.drawImage(imgLogo, getWidth()/2, 3, Graphics.HCENTER|Graphics.TOP);
		}
		
		//菜单
		g.setColor(0xADDE8F);
		g.setFont(fntMain);
		
		g.drawString("Для ID3v1", 0, 0,Graphics.TOP|Graphics.LEFT);
		// The highlight uses the same row formula as the menu text, 35 + index*(4+font height);
		// with a 14-pixel font, entry 2 sits at 71.
		g.fillRect(10, 35+intMenuSelect*(4+fntMain.getHeight()), getWidth()-20, fntMain.getHeight()+1);
		
		//drawing menu...
		g.setColor(0x2E451B);

		for(int i=0;i<strMenu.length;i++){
			g.drawString(strMenu[i],getWidth()/2, 35+i*(4+fntMain.getHeight()), Graphics.HCENTER|Graphics.TOP);
		}
	
	}

	protected void keyPressed(int keyCode){
		if (this.getGameAction(keyCode)==Canvas.UP){
			intMenuSelect--;
		}else if (this.getGameAction(keyCode)==Canvas.DOWN){
			intMenuSelect++;
		}else if (this.getGameAction(keyCode)==Canvas.FIRE){
			// FIRE reuses the command path with this as source, so the menu branch of
			// commandAction handles it.
			commandAction(cmdSelect,this);
		}
		
		// Selection wraps: UP from 0 goes to 2, and DOWN from 2 goes to 0.
		if (intMenuSelect<0){
			intMenuSelect=strMenu.length-1;
		}
		if (intMenuSelect>strMenu.length-1){
			intMenuSelect=0;
		}
		repaint();
	}

	public void commandAction(Command c, Displayable d){
		
		// Events are split by source screen, the menu canvas or the file list, and each branch
		// returns.
		if (d.equals(this)==true){
			if (c.equals(cmdExit)){
				iapp.notifyDestroyed();
				return;
			}else if (c.equals(cmdSelect)){
				if (intMenuSelect==0){//open
					if (System.getProperty("microedition.io.file.FileConnection.version") == null) {
						this.ShowMSG("К сожалению.\nВаш телефон не поддерживает чтение и запись файлов .");
						return;
					}
					initFile();
					dsp.setCurrent(flist);
					return;
				}else if (intMenuSelect==1){//about
					if (aboutWindow==null){
						aboutWindow=new AboutWindow(this);
					}
					// The about window is kept and reused; its scroll position is reset so it
					// opens at the top.
					aboutWindow.scrollOffset=0;
					aboutWindow.topLine=0;
					dsp.setCurrent(aboutWindow);
					return;
				}else if (intMenuSelect==2){//exit
					iapp.notifyDestroyed();
					return;
				}
			}
			return;
		}
		
		if (d.equals(flist)==true){
			//读取文件
			if (c.equals(cmdSelect)){
				String selectUrl=flist.getString(flist.getSelectedIndex());
				
				// Entries ending in / and the .. entry are directories, so the list changes into
				// them and reloads.
				if (selectUrl.endsWith("/")||(selectUrl.equals(".."))){
					flist.ChDir(selectUrl);
					flist.ReLoadList();
				}else{
					// Names under 4 characters cannot end in .mp3 and are ignored; the suffix test
					// is case-insensitive, so .MP3 passes.
					if (selectUrl.length()<4) return;
					
					if (selectUrl.toLowerCase().endsWith(".mp3")){
						flist.fs.ChooseChildFile(selectUrl);
						InputStream is=flist.fs.getIn();
						OutputStream os=null;
						
						try{
							// Passes the file size minus 128, the start of the last 128 bytes
							// where an ID3v1 tag sits; any exception leaves os null.
							os=flist.fs.getOut(flist.fs.childSelect.fileSize()-128);
						}catch (Exception e){
						}
						
						// If either stream is missing, the other is closed so no handle stays
						// open, and the editor is not shown.
						if (is==null|os==null){
							if (is!=null){
								try{
									is.close();
								}catch(Exception ex){
								}
							}
							if (os!=null){
								try{
									os.close();
								}catch(Exception ex){
								}
							}
							this.ShowMSG("Не удается создать файл.");
							return;
						}
						
						id3Form=new ID3FormV1(is,os,this);
						dsp.setCurrent(id3Form);
					}else{
						this.ShowMSG("Поддерживается только mp3-файлы.");
					}
				}
			}else if (c.equals(cmdBack)){
				// At the root, where the path is empty, Back returns to the menu; deeper, it goes
				// up one directory.
				if (flist.fs.strCurrent.length()==0){
					dsp.setCurrent(this);
				}else{
					flist.ChDir("..");
					flist.ReLoadList();
				}
			}
			return;
		}
	}
	
	/**
	 * Resets the lister to the root path before it is shown, so File always starts at the top.
	 */
	private void initFile(){
		flist.fs.ChDir("");
		flist.ReLoadList();
	}
	
	/**
	 * With a FOREVER timeout the alert stays until dismissed, after which MIDP returns to the
	 * screen that was current when it was shown.
	 */
	public void ShowMSG(String strMSG){
		if (msgAlert==null){
			msgAlert=new Alert("Сообщение");
		}
		msgAlert.setString(strMSG);
		msgAlert.setTimeout(Alert.FOREVER);
		this.dsp.setCurrent(msgAlert);
	}
	
	public void destroyAndBack(AboutWindow aboutWindow) {
		// Makes the menu current again; the next About choice goes through commandAction, which
		// resets the window's scroll position.
		dsp.setCurrent(this);
		aboutWindow=null;
	}
}

/*
 * Shows a fixed "about" text as a scrolling canvas. The constructor wraps the text once into rows
 * that fit the screen width, and paint draws those rows with heading rows highlighted. Holding UP
 * or DOWN makes keyPressed start a thread on run. Each pass of run moves scrollOffset by 2 pixels,
 * carries into topLine once a font height is passed, wraps at both ends and repaints. keyReleased
 * stops that loop, and the Back command hands control back to MainMenu through destroyAndBack.
 */
package zalvaza.ID3Editor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutWindow extends Canvas implements CommandListener,Runnable{
	Command cmdBack=new Command("Назад",Command.BACK,0);
	MainMenu mainMenu;

	Font fntSmall=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Wrapped rows built once by getSubsection in the constructor; paint and run both index into
	 * it through topLine.
	 */
	Vector lines=null;
	
	/**
	 * Index of the first row drawn; run keeps it between 0 and lines.size()-1, wrapping at either
	 * end.
	 */
	int topLine=0;
	
	/**
	 * Pixels by which the top row is pushed upward; run changes it in steps of 2 and carries into
	 * topLine after a font height.
	 */
	int scrollOffset=0;

	/**
	 * run compares itself with this field, so a thread replaced by a later key press ends after
	 * its current pass.
	 */
	volatile Thread scrollThread;
	boolean scrollForward=false;
	volatile boolean scrolling=false;
	
	static char[] authorChars={'j','d','o','e','@',
			'm','a','i','l','.','e','x','a','m','p','l','e',' ','(','C',')',' ',
			'2','0','0','9'};
	
	public AboutWindow(MainMenu menu) {
		super();

		setTitle("О программе");
		mainMenu=menu;
		
		addCommand(cmdBack);
		
		setCommandListener(this);

		// Width is the canvas width less 14 pixels, room for the scroll thumb at the right edge. A
		// row starting with '.' becomes a heading in paint, and a null system property is joined
		// in as the text null.
		lines=getSubsection(
				new String(authorChars)+
				"\n.Перевод:\ntvolkov\n"+
				"\n.Название\nID3InfoEditor\n"+
				"\n.Версия\n1.0\n"+
				"\n.Автор\njdoe\n"+
				"\n.Почта\njdoe@mail.example\n"+
				"\n.Инфо\nРедактор тегов в трэках.\n(ID3v1)\n"+
				System.getProperty("microedition.io.file.FileConnection.version")+"\n"+
				"(null  не поддерживается)\n"+
				"Ваш телефон не поддерживает API\n"+
				System.getProperty("microedition.platform")
				,
				fntSmall, 
				getWidth()-14, 
				" "
				);
		
	}
	
	public void commandAction(Command c, Displayable d) {
		// Back leaves through destroyAndBack, which makes the menu current again.
		if (c.equals(cmdBack)){
			mainMenu.destroyAndBack(this);
		}
	}
	
	protected void paint(Graphics g){
		g.setColor(0x405F25);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(0x6DA440);
		g.fillRect(1, 1, getWidth()-10, getHeight()-2);
		// The thumb top runs from 1 at topLine 0 to 1+(height-16) at the last row; with height 200
		// the last row puts it at 185, so its 14-pixel height ends at 199.
		g.fillRect(getWidth()-12, 1+(getHeight()-16)*topLine/(lines.size()-1), 10, 14);
		
		g.setColor(0x8CC464);
		g.fillRect(2, 2, getWidth()-12, getHeight()-4);
		g.fillRect(getWidth()-12, 2+(getHeight()-16)*topLine/(lines.size()-1), 9, 12);
		
		//-------- renders text --------
		int yLoc=4-scrollOffset;
		g.setColor(0);
		g.setFont(fntSmall);
		String str="";
		// Rows are drawn from topLine down, one font height plus 2 pixels apart, starting 4 pixels
		// from the top less scrollOffset; the loop stops once yLoc comes within 8 pixels of the
		// bottom.
		for(int i=topLine;i<lines.size();i++){
			str=(String)lines.elementAt(i);
			// For a heading row the leading dot is dropped, dark copies are drawn at offsets, then
			// a band is filled over the row before the shared drawString below draws it in black.
			if (str.startsWith(".")){
				str=str.substring(1);
				
				g.setColor(0x405F25);
				g.drawString(str,+3+2,yLoc+1,Graphics.TOP | Graphics.LEFT);
				g.drawString(str,+3+2,yLoc-1,Graphics.TOP | Graphics.LEFT);
				g.drawString(str,+3,yLoc+1,Graphics.TOP | Graphics.LEFT);
				g.drawString(str,+3,yLoc-1,Graphics.TOP | Graphics.LEFT);
				
				g.setColor(0x6DA440);
				g.fillRect(1, yLoc, getWidth()-12, fntSmall.getHeight());
				
				g.setColor(0);
			}else if (i==0){
				g.setColor(0x6DA440);
				g.drawString(str,+3+2,yLoc,Graphics.TOP | Graphics.LEFT);
				
				g.setColor(0);
			}
			g.drawString(str,+3+1,yLoc,Graphics.TOP | Graphics.LEFT);
			yLoc+=fntSmall.getHeight()+2;
			if (yLoc>=getHeight()-8){
				break;
			}
		}
		
	}
	
	/**
	 * Each press starts a new scroll thread. keyReleased clears scrolling, so run ends after its
	 * current pass; a thread that is no longer scrollThread ends there too.
	 */
	protected void keyPressed(int keyCode){
		if (this.getGameAction(keyCode)==Canvas.DOWN){
			scrollForward=true;
			scrolling=true;
			
			scrollThread=new Thread(this);
			scrollThread.start();
		}else if (this.getGameAction(keyCode)==Canvas.UP){
			scrollForward=false;
			scrolling=true;
			
			scrollThread=new Thread(this);
			scrollThread.start();
		}
	}
	/**
	 * Clears both flags, so the running scroll loop fails its condition after its current pass.
	 */
	protected void keyReleased(int keyCode){
		scrolling=false;
		scrollThread=null;
	}

	/**
	 * Splits strSource into rows no wider than width, cutting at newlines when possible and
	 * otherwise at the last strSplit character that fits. Each row's length seeds the search for
	 * the next one.
	 */
	public Vector getSubsection(String strSource,Font font,int width,String strSplit){

		Vector result = new Vector();
		String strRemain=strSource;
		int lastLength=1;
		int step=0;
		try{
			while (!strRemain.equals("")){
				//先找\n
				int i=strRemain.indexOf("\n");
				//如果\n 的长度超出长度
				if ((i>0)&&
						(font.stringWidth(
							strRemain.substring(0, i-1))>=width)){
					// A newline is used only when the text before it, less its last character, is
					// narrower than width; otherwise the row is cut by width. A newline at index 0
					// gives an empty row, which is how "\n\n" makes a blank line.
					i=-1;
				}
				if (i==-1){
					//剩余文字比上次截断长度短，全部取用
					if (lastLength>strRemain.length()){
						i=strRemain.length();
					}else{
						//否则判断应该往前移位
						i=lastLength;
						if (font.stringWidth(strRemain.substring(0, i))>width){
							step= -1;
						}else{
							step= 1;
						}
						if (i<strRemain.length()){
							// Walks i by step until the first i characters fit and i+1 do not; if
							// 20 characters fit and the 21st overflows, it stops at 20.
							do{
								if ((font.stringWidth(strRemain.substring(0, i))<=width)
							       &&(font.stringWidth(strRemain.substring(0, i+1))>width)){
									break;
							    }
								i+=step;
							}while (i!=strRemain.length());
						}
					}
					
					//-------------下面是写寻找分割字符们------------
					if (!strSplit.equals("")){
						// Backs off to just after the last split character, here a space, so words
						// stay whole; if none is found before the start, the width cut is
						// restored.
						int iFit=i;
						if (i<strRemain.length()){
							do{
								if (strSplit.indexOf(strRemain.substring(i-1, i))!=-1){
									break;
								}
								i--;
							}while (i!=0);
							//没找到分割字符，恢复原位置
							if (i==0){
								i=iFit;
							}
						}
					}
				}
				lastLength=i;
				result.addElement(strRemain.substring(0, i));
				if (i==strRemain.length()){
					strRemain="";
				}else{
					strRemain=strRemain.substring(i);
					// A newline that ended the row is consumed here, so it never starts the next
					// row.
					if (strRemain.substring(0, 1).equals("\n")){
						strRemain=strRemain.substring(1);
					}
				}
			}
		}catch (Exception ex){
			// Any exception ends the wrapping, and the rows built so far are returned.
			System.out.println("getSubsection:"+ex);
		}
		
		return result;
	}

	/**
	 * Each pass moves 2 pixels, sleeps 30 ms and repaints. With a 12-pixel font, forward offsets
	 * go 0, 2 … 12, then reset to 0 with topLine+1, so a row takes 7 passes, about 210 ms. The
	 * do-while makes even a short tap move once.
	 */
	public void run(){
		do{
			if (scrollForward){
				if (scrollOffset>=fntSmall.getHeight()){
					scrollOffset=0;
					topLine++;
					if (topLine==lines.size()){
						topLine=0;
					}
				}else{
					scrollOffset+=2;
				}
			}else{
				// Backward mirrors forward: once the offset drops below 0, it restarts at font
				// height minus 2 on the previous row.
				if (scrollOffset<0){
					scrollOffset=fntSmall.getHeight()-2;
					topLine--;
					if (topLine<0){
						topLine=lines.size()-1;
					}
				}else{
					scrollOffset-=2;
				}
			}
			try{
				Thread.sleep(30);
			}catch (InterruptedException ex){
			}
			
			repaint();
		}while (scrolling&&scrollThread==Thread.currentThread());
	}
	
}

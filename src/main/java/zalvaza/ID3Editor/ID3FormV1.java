/*
 * Edits the ID3v1 fields of one file through a form. The constructor wraps the given streams in a
 * ReadID3v1, fills the genre list and loads the fields, then shows a status line chosen from
 * OLDState. The three button items share one command, and commandAction handles each by item.
 * Reload copies tag values into the fields, Save copies the fields back and writes the file, and
 * Back closes the output stream and returns to the file list.
 */
package zalvaza.ID3Editor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import zalvaza.ID3Editor.Work.ReadID3v1;

public class ID3FormV1 extends Form implements ItemCommandListener{
	
	//元素
	TextField txtName=new TextField("Название","",30,TextField.ANY);
	
	TextField txtAuthor=new TextField("Автор","",30,TextField.ANY);
	
	TextField txtAlbum=new TextField("Альбом","",30,TextField.ANY);
	
	/**
	 * Year holds at most 4 characters and the other text fields 30, the sizes of the ID3v1 tag
	 * fields.
	 */
	TextField txtYear=new TextField("Год","",4,TextField.ANY);
	
	TextField txtComment=new TextField("Комментарий","",30,TextField.ANY);

	ChoiceGroup cgGenre=new ChoiceGroup("Жанр",Choice.POPUP);
	
	/**
	 * The three buttons share cmdSelect as their default command, so commandAction tells them
	 * apart by the item.
	 */
	StringItem cmdReload=new StringItem(null, "Обновить", Item.BUTTON);
	
	StringItem cmdWrite=new StringItem(null, "Сохранить", Item.BUTTON);
	
	StringItem cmdBack=new StringItem(null, "Назад", Item.BUTTON);
	
	Command cmdSelect=new Command("Выбор",Command.OK,0); 
	
	ReadID3v1 id3v1=null;
	
	MainMenu mainMenu;
	
	public ID3FormV1(InputStream is,OutputStream os,MainMenu menu) {
		super("ID3v1 инфо");
		mainMenu=menu;
		
		id3v1=new ReadID3v1(is,os);
		
		//加 Genre
		for(int i=0;i<=148;i++){
			// Genre codes 0 to 148 are appended in order, so a choice index equals its genre code;
			// ReadDef and WriteDef rely on this.
			cgGenre.append(id3v1.ReadGenre(i), null);
		}

		ReadDef();
		
		//显示消息
		String strSaveState="Использование ID3v1";
		// OLDState 1 and 2 replace the status text; any other value keeps the default.
		if (id3v1.OLDState==1){
			strSaveState="Нет ID3v1";
		}
		if (id3v1.OLDState==2){
			strSaveState="Содержит ID3v2, возможны проблемы с просмотром.";
		}
		super.append("ID3 теги:\n"+strSaveState+"\n");
		
		//添加其他成员
		super.append(txtName);
		super.append(txtAuthor);
		super.append(txtAlbum);
		super.append(txtYear);
		super.append(txtComment);
		super.append(cgGenre);
		super.append(cmdReload);
		super.append(cmdWrite);
		super.append(cmdBack);
		
		cmdReload.setDefaultCommand(cmdSelect);
		cmdWrite.setDefaultCommand(cmdSelect);
		cmdBack.setDefaultCommand(cmdSelect);

		cmdReload.setItemCommandListener(this);
		cmdWrite.setItemCommandListener(this);
		cmdBack.setItemCommandListener(this);
		
	}

	/**
	 * Copies the values held by id3v1 into the fields; Reload calls it again to drop unsaved
	 * edits. getGenre must give 0 to 148, as setSelectedIndex accepts only an existing index.
	 */
	public void ReadDef(){
		//赋值
		txtName.setString(id3v1.getName());
		txtAuthor.setString(id3v1.getAuthor());
		txtAlbum.setString(id3v1.getAlbum());
		txtYear.setString(id3v1.getYear());
		txtComment.setString(id3v1.getComment());
		cgGenre.setSelectedIndex(id3v1.getGenre(),true);
	}
	
	/**
	 * Mirror of ReadDef: puts the field contents into id3v1, and nothing reaches the file until
	 * WriteIntoFile.
	 */
	public void WriteDef(){
		//赋值
		id3v1.setName(txtName.getString());
		id3v1.setAuthor(txtAuthor.getString());
		id3v1.setAlbum(txtAlbum.getString());
		id3v1.setYear(txtYear.getString());
		id3v1.setComment(txtComment.getString());
		id3v1.setGenre(cgGenre.getSelectedIndex());
	}
	
	//点击事件
	public void commandAction(Command c, Item item) {
		if (c.equals(cmdSelect)){
			if (item.equals(cmdReload)){
				ReadDef();
			}else if (item.equals(cmdWrite)){
				WriteDef();
				// On success the file list is made current and the alert shown over it, so the list
				// follows once the alert is dismissed. On failure the alert returns to this form.
				if (id3v1.WriteIntoFile()){
					mainMenu.dsp.setCurrent(mainMenu.flist);
					mainMenu.ShowMSG("Данные сохранены!");
				}else{
					mainMenu.ShowMSG("Не удалось сохранить.");
				}
			}else if (item.equals(cmdBack)){
				try {
					// Closes the output stream opened by MainMenu before returning to the file
					// list; a close error is only printed.
					id3v1.os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mainMenu.dsp.setCurrent(mainMenu.flist);
			}
		}
	}
}

/*
 * Loads the last 128 bytes of a stream as an ID3v1 tag, lets callers read and edit its
 * fixed-offset text fields and genre byte, and writes the buffer to the output stream. The
 * constructor does all the reading, closes the input and sets byteData and effectPOS. Every text
 * getter and setter then goes through readFromAtoB or WriteFromAtoB, which add effectPOS to the
 * field offset. When the trailing bytes lack the tag marker, an empty tag is appended after them,
 * so WriteIntoFile writes 256 bytes instead of 128 and then closes the output.
 */
package zalvaza.ID3Editor.Work;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ReadID3v1 {
	public InputStream is;
	public OutputStream os;
	/**
	 * Either the 128 bytes read from the end of the stream, or 256 bytes: those same bytes
	 * followed by a fresh tag when they did not start with the tag marker.
	 */
	public byte[] byteData;
	/**
	 * Added to every field offset: 0 when the tag starts byteData, 128 when the tag was appended.
	 */
	public int effectPOS=0;
	/**
	 * Set only by the constructor; a 2 set from the leading bytes is replaced by 1 when the
	 * trailing tag is also missing.
	 */
	public int OLDState=0;
	// 0 - TAG-Head correct
	// 1 - TAG-Head in wrong POS
	// 2 - TAG-Head Type3 Exist
	public ReadID3v1(InputStream in,OutputStream out) {
		System.out.println("Start file ID3 Loading");
		is=in;
		os=out;
		try {
			byte[] byteDataTemp=new byte[128];
			System.out.println("Jump To BYTE>"+is.available());
			// The first 128 bytes are read only to test the leading three-byte marker; the same
			// buffer is then reused for the trailing bytes.
			is.read(byteDataTemp, 0, 128);
			if ((byteDataTemp[0]==73)&&(byteDataTemp[1]==68)&&(byteDataTemp[2]==51)) OLDState=2;
			// Skipping all but 128 of the remaining bytes puts the next read on the stream's final
			// 128 bytes; this needs available() to report the whole remaining length.
			is.skip(is.available()-128);
			System.out.println("Jump To BYTE>"+is.available());
			is.read(byteDataTemp, 0, 128);
			// The input is closed here, so everything later works on the in-memory copy only.
			is.close();
			System.out.println("Finish file ID3 Loading");

			System.out.println("====BYTE====");
			for (int i=0; i<byteDataTemp.length;i++){
				System.out.print(byteDataTemp[i]+", ");
			}
			System.out.println("\n====BYTE====");
			// 84, 65, 71 are the character codes of "TAG", the same bytes the else branch writes.
			if ((byteDataTemp[0]==84)&&(byteDataTemp[1]==65)&&(byteDataTemp[2]==71)){
				byteData = byteDataTemp;
			}
			else{ //not in POS
				byteData = new byte[256];
				for (int i=0;i<byteDataTemp.length;i++)
					byteData[i]=byteDataTemp[i];
				// Every field offset is shifted by effectPOS, so offset 0 ("TAG") lands at index
				// 128, just after the copied bytes, and offset 127 (the genre) at 255.
				effectPOS=128;
				// Offsets 0..2 plus effectPOS put the marker at indices 128..130; every other byte
				// of the new tag stays zero.
				this.WriteFromAtoB("TAG", 0, 2);
				OLDState=1;
			}
		} catch (IOException e) {
			System.out.println("Error at file ID3 Loading");
			e.printStackTrace();
			// If reading fails, byteData stays null and effectPOS stays 0.
			try {
				is.close();
			} catch (IOException ex) {
			}
		}
	}

	public String getName(){
		// The title field is offsets 3 to 32 inclusive, 30 bytes; the other fields use the same
		// inclusive ranges: author 33-62, album 63-92, year 93-96, comment 97-126.
		return this.readFromAtoB(3,32);
	}
	public String getYear(){
		return this.readFromAtoB(93,96);
	}
	public String getComment(){
		return this.readFromAtoB(97,126);
	}
	public String getAlbum(){
		return this.readFromAtoB(63,92);
	}
	public String getAuthor(){
		return this.readFromAtoB(33,62);
	}
	public int getGenre(){
		// The byte is read unsigned, so 128..147 keep their genre; anything above 148 becomes 148,
		// which ReadGenre treats as unknown.
		int genre=byteData[byteData.length-1]&0xFF;
		if (genre>148) genre=148;
		System.out.println("GENRE="+genre);
		return genre;
	}
	public void setGenre(int newValue){
		// The cast keeps only the low 8 bits; for example, 200 is stored as -56, which getGenre
		// reads back as 200 and then clamps to 148.
		byteData[byteData.length-1]=(byte)newValue;
	}


	public void setName(String n){
		this.WriteFromAtoB(n,3,32);
	}
	public void setYear(String n){
		this.WriteFromAtoB(n,93,96);
	}
	public void setComment(String n){
		this.WriteFromAtoB(n,97,126);
	}
	public void setAlbum(String n){
		this.WriteFromAtoB(n,63,92);
	}
	public void setAuthor(String n){
		this.WriteFromAtoB(n,33,62);
	}
	public String readFromAtoB(int start,int end){
		// Ranges are inclusive, so (93,96) gives 4 bytes; with effectPOS 128 they come from
		// indices 221 to 224.
		byte[] data=new byte[end-start+1];
		for (int i=start;i<=end;i++){
			data[i-start]=byteData[i+effectPOS];
		}
		String text;
		try {
			text = new String(data,"GB2312");
		} catch (UnsupportedEncodingException e) {
			text = new String(data);
		}
		return text;
	}
	public void WriteFromAtoB(String text,int start,int end){
		byte [] data;
		try {
			// The same charset as readFromAtoB is used, so a value written and read back decodes
			// alike.
			data = text.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			data = text.getBytes();
		}
		catch (Exception e){
			data = text.getBytes();
		}
		// Exactly end-start+1 bytes are written: shorter text is padded with zeros and longer text
		// is cut, so a 40-byte title keeps only its first 30 bytes.
		for (int i=0;i<=end-start;i++){
			if (i>=data.length)
				byteData[start+i+effectPOS]=0;
			else
				byteData[start+i+effectPOS]=data[i];
		}
	}
	public boolean WriteIntoFile(){
		System.out.println("WriteInto");
		try {
			// The whole buffer, 128 or 256 bytes, is written in one call and os is closed; any
			// exception is printed and reported as false.
			os.write(byteData);
			os.close();
			System.out.println("End");
			return true;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public String ReadGenre(int t){
		// Genre numbers 0 to 147 are mapped to names by sequential checks; any other value,
		// including the 148 that getGenre clamps to, falls through to the fallback label at the
		// end.
		if (t==0){
			return "Blues";
		}
		if (t==1){
			return "ClassicRock";
		}
		if (t==2){
			return "Country";
		}
		if (t==3){
			return "Dance";
		}
		if (t==4){
			return "Disco";
		}
		if (t==5){
			return "Funk";
		}
		if (t==6){
			return "Grunge";
		}
		if (t==7){
			return "Hip-Hop";
		}
		if (t==8){
			return "Jazz";
		}
		if (t==9){
			return "Metal";
		}
		if (t==10){
			return "New Age";
		}
		if (t==11){
			return "Oldies";
		}
		if (t==12){
			return "Other";
		}
		if (t==13){
			return "Pop";
		}
		if (t==14){
			return "R&B";
		}
		if (t==15){
			return "Rap";
		}
		if (t==16){
			return "Reggae";
		}
		if (t==17){
			return "Rock";
		}
		if (t==18){
			return "Techno";
		}
		if (t==19){
			return "Industrial";
		}
		if (t==20){
			return "Alternative";
		}
		if (t==21){
			return "Ska";
		}
		if (t==22){
			return "DeathMetal";
		}
		if (t==23){
			return "Pranks";
		}
		if (t==24){
			return "Soundtrack";
		}
		if (t==25){
			return "Euro-Techno";
		}
		if (t==26){
			return "Ambient";
		}
		if (t==27){
			return "Trip-Hop";
		}
		if (t==28){
			return "Vocal";
		}
		if (t==29){
			return "Jazz+Funk";
		}
		if (t==30){
			return "Fusion";
		}
		if (t==31){
			return "Trance";
		}
		if (t==32){
			return "Classical";
		}
		if (t==33){
			return "Instrumental";
		}
		if (t==34){
			return "Acid";
		}
		if (t==35){
			return "House";
		}
		if (t==36){
			return "Game";
		}
		if (t==37){
			return "SoundClip";
		}
		if (t==38){
			return "Gospel";
		}
		if (t==39){
			return "Noise";
		}
		if (t==40){
			return "AlternRock";
		}
		if (t==41){
			return "Bass";
		}
		if (t==42){
			return "Soul";
		}
		if (t==43){
			return "Punk";
		}
		if (t==44){
			return "Space";
		}
		if (t==45){
			return "Meditative";
		}
		if (t==46){
			return "InstrumentalPop";
		}
		if (t==47){
			return "InstrumentalRock";
		}
		if (t==48){
			return "Ethnic";
		}
		if (t==49){
			return "Gothic";
		}
		if (t==50){
			return "Darkwave";
		}
		if (t==51){
			return "Techno-Industrial";
		}
		if (t==52){
			return "Electronic";
		}
		if (t==53){
			return "Pop-Folk";
		}
		if (t==54){
			return "Eurodance";
		}
		if (t==55){
			return "Dream";
		}
		if (t==56){
			return "SouthernRock";
		}
		if (t==57){
			return "Comedy";
		}
		if (t==58){
			return "Cult";
		}
		if (t==59){
			return "Gangsta";
		}
		if (t==60){
			return "Top40";
		}
		if (t==61){
			return "ChristianRap";
		}
		if (t==62){
			return "Pop/Funk";
		}
		if (t==63){
			return "Jungle";
		}
		if (t==64){
			return "NativeAmerican";
		}
		if (t==65){
			return "Cabaret";
		}
		if (t==66){
			return "New Wave";
		}
		if (t==67){
			return "Psychadelic";
		}
		if (t==68){
			return "Rave";
		}
		if (t==69){
			return "Showtunes";
		}
		if (t==70){
			return "Trailer";
		}
		if (t==71){
			return "Lo-Fi";
		}
		if (t==72){
			return "Tribal";
		}
		if (t==73){
			return "AcidPunk";
		}
		if (t==74){
			return "AcidJazz";
		}
		if (t==75){
			return "Polka";
		}
		if (t==76){
			return "Retro";
		}
		if (t==77){
			return "Musical";
		}
		if (t==78){
			return "Rock&Roll";
		}
		if (t==79){
			return "HardRock";
		}
		if (t==80){
			return "Folk";
		}
		if (t==81){
			return "Folk-Rock";
		}
		if (t==82){
			return "NationalFolk";
		}
		if (t==83){
			return "Swing";
		}
		if (t==84){
			return "FastFusion";
		}
		if (t==85){
			return "Bebob";
		}
		if (t==86){
			return "Latin";
		}
		if (t==87){
			return "Revival";
		}
		if (t==88){
			return "Celtic";
		}
		if (t==89){
			return "Bluegrass";
		}
		if (t==90){
			return "Avantgarde";
		}
		if (t==91){
			return "GothicRock";
		}
		if (t==92){
			return "ProgessiveRock";
		}
		if (t==93){
			return "PsychedelicRock";
		}
		if (t==94){
			return "SymphonicRock";
		}
		if (t==95){
			return "SlowRock";
		}
		if (t==96){
			return "BigBand";
		}
		if (t==97){
			return "Chorus";
		}
		if (t==98){
			return "EasyListening";
		}
		if (t==99){
			return "Acoustic";
		}
		if (t==100){
			return "Humour";
		}
		if (t==101){
			return "Speech";
		}
		if (t==102){
			return "Chanson";
		}
		if (t==103){
			return "Opera";
		}
		if (t==104){
			return "ChamberMusic";
		}
		if (t==105){
			return "Sonata";
		}
		if (t==106){
			return "Symphony";
		}
		if (t==107){
			return "BootyBass";
		}
		if (t==108){
			return "Primus";
		}
		if (t==109){
			return "PornGroove";
		}
		if (t==110){
			return "Satire";
		}
		if (t==111){
			return "SlowJam";
		}
		if (t==112){
			return "Club";
		}
		if (t==113){
			return "Tango";
		}
		if (t==114){
			return "Samba";
		}
		if (t==115){
			return "Folklore";
		}
		if (t==116){
			return "Ballad";
		}
		if (t==117){
			return "PowerBallad";
		}
		if (t==118){
			return "RhythmicSoul";
		}
		if (t==119){
			return "Freestyle";
		}
		if (t==120){
			return "Duet";
		}
		if (t==121){
			return "PunkRock";
		}
		if (t==122){
			return "DrumSolo";
		}
		if (t==123){
			return "Acapella";
		}
		if (t==124){
			return "Euro-House";
		}
		if (t==125){
			return "DanceHall";
		}
		if (t==126){
			return "Goa";
		}
		if (t==127){
			return "Drum&Bass";
		}
		if (t==128){
			return "Club-House";
		}
		if (t==129){
			return "Hardcore";
		}
		if (t==130){
			return "Terror";
		}
		if (t==131){
			return "Indie";
		}
		if (t==132){
			return "BritPop";
		}
		if (t==133){
			return "Negerpunk";
		}
		if (t==134){
			return "PolskPunk";
		}
		if (t==135){
			return "Beat";
		}
		if (t==136){
			return "ChristianGangstaRap";
		}
		if (t==137){
			return "HeavyMetal";
		}
		if (t==138){
			return "BlackMetal";
		}
		if (t==139){
			return "Crossover";
		}
		if (t==140){
			return "ContemporaryChristian";
		}
		if (t==141){
			return "ChristianRock";
		}
		if (t==142){
			return "Merengue";
		}
		if (t==143){
			return "Salsa";
		}
		if (t==144){
			return "TrashMetal";
		}
		if (t==145){
			return "Anime";
		}
		if (t==146){
			return "JPop";
		}
		if (t==147){
			return "Synthpop";
		}
		
		// Returned for every number outside 0..147, negative values included.
		return "Неизвестный";
	}
}

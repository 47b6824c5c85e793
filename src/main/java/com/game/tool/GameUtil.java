/*
 * Static helpers shared across the game: random numbers, an image cache keyed by numeric id, WAV
 * and MIDI playback through MMAPI players, RMS storage for the save data, big-endian int packing,
 * resource loading with a four-byte length prefix, and clipped drawing of tiled boxes, strip
 * frames and outlined text. All state is static, so one WAV player and one MIDI player exist at a
 * time. loadSound has to fill a soundData slot before playSound uses it, and saveData is set by
 * loadGame or initSaveData before saveGame writes it.
 */
package com.game.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * 游戏工具
 */
public final class GameUtil {
        public static Random random = new Random();                    //游戏随机数源

        /**
         * Indexed by image id; getImage fills slots lazily, and clearImageCache and release empty
         * them.
         */
        public static Image[] imageCache = new Image[200];

        public static boolean soundEnabled = true;
        /**
         * WAV bytes indexed by sound id, filled by loadSound and cleared by release.
         */
        public static byte[][] soundData = new byte[20][];

        private static Player wavPlayer;
        public static boolean wavEnabled = true;                //wav音效
        public static int wavVolume = 100;
        private static Player midiPlayer = null;
        /**
         * -1 means no tune is recorded; playMidi compares against it to avoid restarting the tune
         * already playing.
         */
        public static int currentMidi = -1;
        public static boolean midiEnabled = true;                //midi音效
        public static int midiVolume = 50;                                        //midi音量

        /**
         * Set by pauseMidi and reset to -1 by resumeMidi after replaying; as a static int it
         * starts at 0.
         */
        static int pendingMidi;                                                //midi停止播放后，等待下次播放的midi

        public static  byte[] saveData;


        /**
         * 获取随机整数（可能为负数）
         * @param range
         */
        public static int randomSigned(int range){
        		// One value is discarded, then draws repeat while zero; r % range keeps the sign
        		// of r, so range 10 gives -9 to 9.
        		random.nextInt();
                int r;
                do{
                        r = random.nextInt();
                }while(r == 0);
                return r % range;
        }

        public static int randomIndex(int range){
            random.nextInt();
           int r;
                do{
                        r = random.nextInt();
                }while(r == 0);
          // Math.abs of the remainder gives 0 to range-1 for a positive range, e.g. range 4 yields
          // 0 to 3.
          return Math.abs(r % range);
        }
        
        public static Image loadJpeImage(String name){
                Image img = null;
                try{
                        // The leading slash resolves the name from the resource root; on failure
                        // image id 16 is returned instead.
                        img = Image.createImage("/" + name + ".jpe");
                 } catch (IOException e){
                        System.out.println("Image is not load  " + name);
                        img = getImage(16);
                }
                return img;
        }
        
        public static Image loadImage(String name){
                Image img = null;
                try{
                        img = Image.createImage("/" + name );
                } 
                catch (IOException e){
                        System.out.println("Image is not load  " + name);
                        img = getImage(16);
                }
                return img;
        }
        
        public static Image getImage(int id){
                if(imageCache[id] == null){
                        // Example: id 7 loads "/7.png" on the first call, and later calls return
                        // the cached image.
                        imageCache[id] = loadImage(id + ".png");
                }

                return imageCache[id];
        }
        
        public static void clearImageCache(){
                int i, loop;
                loop = imageCache.length;
                for(i=0; i<loop; i++) {
                        imageCache[i] = null;
                }
                // After dropping every reference, gc and yield give the runtime a chance to
                // reclaim the image memory.
                System.gc();
                Thread.yield();
        }
        
        public static void loadSound(int sound){
                if (soundData[sound] == null)
				{
		             // "".getClass() is String.class, so "/"+sound+".wav" resolves from the
		             // resource root; the stream is copied byte by byte into the buffer, and a
		             // filled slot is never reloaded.
		             InputStream in = "".getClass().getResourceAsStream("/" + sound+ ".wav");
		            try
		            {
		                    ByteArrayOutputStream out = new ByteArrayOutputStream();
		                    for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
		                    soundData[sound] = out.toByteArray();
		                    in.close();
		            }
		            catch (Exception e)
		            {
		                    e.printStackTrace();
		            }
				}
        }
        
        /**
         * 播放音效
         * @param sound
         * @param playTime : <0 循环， 1播放一次，>1 播放多次
         */
        public static void playSound(int sound, int playTime){

                // Both the global sound flag and the WAV flag must be on.
                if(!soundEnabled || !wavEnabled) return;

                if(wavPlayer != null){
                        // A WAV still playing is not interrupted; the new request is dropped.
                        if(wavPlayer.getState() == Player.STARTED){
                                return;
                        }
                }

                try{
                        if(wavPlayer != null){
                                // The previous player is closed before a new one is created, so
                                // only one WAV player is held.
                                wavPlayer.close();
                                wavPlayer = null;
                        }
                }catch(Exception e){
                }

                try{
                        wavPlayer = Manager.createPlayer(new ByteArrayInputStream(soundData[sound]), "audio/x-wav");
                        // Under MMAPI, -1 loops indefinitely and n plays n times; 0 is rejected
                        // with IllegalArgumentException, which the catch below reports.
                        wavPlayer.setLoopCount(playTime);
                        wavPlayer.prefetch();

                      

                        VolumeControl vc = (VolumeControl)wavPlayer.getControl("VolumeControl");
                        // VolumeControl levels run 0 to 100, so wavVolume 100 is full volume.
                        vc.setLevel(wavVolume);

                        wavPlayer.start();
                }catch(Exception e){
                	
                		 System.out.println(" wav " + sound + "  err!!!!!!!");
                		 e.printStackTrace();
                        
                }
        }

        /**
         * 停止音效
         */
        public static void stopSound(){
                try{
                        if(wavPlayer != null){
                                wavPlayer.stop();
                                wavPlayer.close();
                        }
                }catch(Exception e){
                }
        }

        /**
         * 播放音乐
         * @param midi
         * @param playTime
         */
        public static void playMidi(int midi, int playTime){
                if(!soundEnabled || !midiEnabled) return;

                // Asking for the tune already recorded as current does nothing, so it does not
                // restart.
                if(currentMidi == midi) return;

                stopMidi();

                currentMidi = midi;

                try{
                 InputStream in = ("".getClass().getResourceAsStream("/" + midi + ".mid"));
                     
                        midiPlayer = Manager.createPlayer(in,"audio/midi");
                        midiPlayer.setLoopCount(playTime);
                        midiPlayer.prefetch();

                        VolumeControl vc = (VolumeControl)midiPlayer.getControl("VolumeControl");
                        vc.setLevel(midiVolume);

                        midiPlayer.start();
                }catch(Exception e){
                	 
                		 System.out.println(" midi " + midi + "  err!!!!!!!");
                		 e.printStackTrace();
                        
                }

        }
        
        /**
         * 停止midi
         */
        public static void stopMidi(){
                try{
                        if(midiPlayer != null){
                                // currentMidi is reset only when a player exists.
                                currentMidi = -1;
                                midiPlayer.stop();
                                midiPlayer.close();
                        }
                }catch(Exception e){
                }
        }

        /**
         * 暂停midi，记下当前曲目
         */
        public static void pauseMidi(){
        	
                if(midiPlayer != null) {
                        // The tune is recorded before stopMidi, because stopMidi resets
                        // currentMidi to -1.
                        pendingMidi = currentMidi;
                        stopMidi();
                }
        }

         /**
         * 恢复midi
         */
        public static void resumeMidi(){
                if(pendingMidi >= 0){
                        // The resumed tune always loops (-1), whatever play count it started with.
                        playMidi(pendingMidi, -1);
                        pendingMidi = -1;
                }
        }

        public static void saveGame(){
                writeRecord("save", 1, saveData);
        }

        public static void loadGame(){
                 saveData = readRecord("save", 1);
        }

        public static void initSaveData(){
                // The save record is 23 bytes, with the int 1000 packed big-endian at offsets 6 to
                // 9 and all other bytes zero.
                saveData = new byte[23];
                writeInt(1000, saveData, 6);
        }

        public static byte[] readRecord(String name,int record){
                try{
                        RecordStore rs = RecordStore.openRecordStore(name, true);
                        // An empty store gives null, as does any exception, so saveData can be
                        // null after loadGame.
                        if(rs.getNumRecords() == 0){ rs.closeRecordStore(); return null; }
                        byte[] d = rs.getRecord(record);
                        rs.closeRecordStore();
                        return d;
                }catch(Exception e){
                        return null;
                }
        }

       public static void writeRecord(String name, int record, byte[] data){
                RecordStore rs = null;
                try{
                        rs = RecordStore.openRecordStore(name, true);

                        // RMS record ids start at 1; when the store holds fewer records than the
                        // requested id, the data is appended with addRecord, which takes the next
                        // free id, instead of overwriting.
                        if(rs.getNumRecords() < record) rs.addRecord(data, 0, data.length);
                        else rs.setRecord(record, data, 0, data.length);

                        rs.closeRecordStore();
                }catch(Exception e){
                        e.printStackTrace();
                        // The store is closed on failure too, ignoring a second error.
                        try{ if(rs != null) rs.closeRecordStore(); }catch(Exception e2){}
                }
        }

       /**
        * 初始化记录
        */
        public static boolean initRecordStore(){
                try{
                        RecordStore rs = RecordStore.openRecordStore("save", true);
                        // Only on first run are three records created: the save data as id 1,
                        // twenty zero bytes as id 2, and bytes 1 to 5 as id 3; true is returned
                        // only in that case.
                        if(rs.getNumRecords() == 0){
                                initSaveData();
                                rs.addRecord(saveData, 0, saveData.length);

                                byte[] d = new byte[20];
                                rs.addRecord(d, 0, d.length);

                                byte[] dd = new byte[]{1, 2, 3, 4, 5};
                                rs.addRecord(dd, 0, dd.length);
                                rs.closeRecordStore();
                                return true;
                        }else{
                                rs.closeRecordStore();
                        }
                }catch(Exception e){
                        e.printStackTrace();
                }
                return false;
        }

        public static void writeInt(int v,byte[] dest,int pos){
                // Big-endian packing, high byte first: 1000 is stored as 00 00 03 E8.
                dest[pos] = (byte)(0xff & (v >> 24));
                dest[pos + 1] = (byte)(0xff & (v >> 16));
                dest[pos + 2] = (byte)(0xff & (v >> 8));
                dest[pos + 3] = (byte)(0xff & v);;
        }

        /**
         * 读四位对字节
         * @param src
         * @param pos
         */
        public static int readInt(byte[] src,int pos){
                // Inverse of writeInt; masking each byte with 0xff stops sign extension, so 00 00
                // 03 E8 reads back as 1000.
                return  ((src[pos]&0xff)<<24) |
                        ((src[pos+1]&0xff)<<16)|
                        ((src[pos+2]&0xff)<<8) |
                        (src[pos+3]&0xff);
        }

        //读取二进制源文件
        public static byte[] readResource(String path){
                //读取文件
                InputStream input = null;
                int[] datas = new int[4];
                try{
                        // The resource starts with a four-byte big-endian payload length; the
                        // returned array holds only the payload after it.
                        input = "".getClass().getResourceAsStream("/" + path);
                        datas[0] = input.read();
                        datas[1] = input.read();
                        datas[2] = input.read();
                        datas[3] = input.read();
                }catch(Exception e){
                        System.out.println(path + "    load file err!!!");
                        e.printStackTrace();
                        return null;
                }

                //求得文件单元数据长度
                datas[0] = (datas[0]<<24)&0xffffffff;
                datas[1] = (datas[1]<<16)&0xffffffff;
                datas[2] = (datas[2]<<8)&0xffffffff;

                //分配指令资源

                byte[] reads = new byte[(datas[0] | datas[1] | datas[2] | datas[3])];

                //读取指令
                try{
                        // readFully fills the whole array or throws at end of stream; that
                        // exception is caught, so a short file returns a partly filled array.
                        new DataInputStream(input).readFully(reads);
                        input.close();
                }catch(IOException e){
                }

                return reads;
        }

        /**
         * 绘制节点图片
         * @param g
         */
        public static void drawTiledImage(Image img, Graphics g,
        		                          int od, int oh,
                                          int x, int y, int cw, int ch){

                // img is read as a 3 by 3 grid of od by oh cells: corners, edges and centre. Each
                // cell is drawn by clipping to its target and shifting the image so the wanted
                // source cell lands inside the clip, giving a box (cw+2)*od wide and (ch+2)*oh
                // high. With od 8 and cw 2, the right corner sits at x+24 and shows source x 16 to
                // 23. The caller's clip is saved here and restored at the end.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();
                int i, tx, ty;

                //四角
                g.setClip(x, y, od, oh);
                g.drawImage(img, x, y, 0);
                g.setClip(x + od + cw*od, y, od, oh);
                g.drawImage(img, x + od + cw*od-od*2, y, 0);
                g.setClip(x, y + oh + ch*oh, od, oh);
                g.drawImage(img, x, y + oh + ch*oh-oh*2, 0);
                g.setClip(x + od + cw*od, y + oh + ch*oh, od, oh);
                g.drawImage(img, x + od + cw*od-od*2, y + oh + ch*oh-oh*2, 0);

                //边界
                for (i=0; i<cw; i++) {
                        tx = x + od + i*od;
                        g.setClip(tx, y, od, oh);
                        // Drawing at tx-od puts source column 1, the top edge cell, inside the
                        // clip.
                        g.drawImage(img, tx-od, y, 0);

                        g.setClip(tx, y + oh + ch*oh, od, oh);
                        g.drawImage(img, tx-od, y + oh + ch*oh-oh*2, 0);
                }

                for (i=0; i<ch; i++) {
                        ty = y + oh + i*oh;
                        g.setClip(x, ty, od, oh);
                        g.drawImage(img, x, ty - oh, 0);

                        g.setClip(x + od + cw*od, ty, od, oh);
                        g.drawImage(img, x + od + cw*od-od*2, ty-oh, 0);
                }

                //内容
                for (i=0; i<ch; i++) {
                        ty = y + oh + i*oh;
                        for (int j=0; j<cw; j++) {
                                tx = x + od + j*od;
                                g.setClip(tx, ty, od, oh);
                                // Interior cells all repeat the centre source cell at offset (od,
                                // oh).
                                g.drawImage(img, tx-od, ty-oh, 0);
                        }
                }

                g.setClip(clipX, clipY, clipW, clipH);
        }

        /**
         * 绘制水平排列图片中的一帧
         * @param img
         * @param g
         * @param frameWidth
         * @param frameHeight
         * @param x
         * @param y
         * @param frame 帧序号
         */
        public static void drawStripFrame(Image img, Graphics g,
                                                int frameWidth, int frameHeight,
                                                int x, int y, int frame){

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();

                g.setClip(x, y, frameWidth, frameHeight);
                // Shifting the image left by frame*frameWidth shows that frame in the clip:
                // frameWidth 16, frame 3 shows source x 48 to 63.
                g.drawImage(img, x-frame*frameWidth, y, 0);

                g.setClip(clipX, clipY, clipW, clipH);
        }

        /**
         * 绘制带边框的字符串
         * @param g
         * @param fore
         * @param back
         * @param str
         * @param x
         * @param y
         * @param anc
         */
        public static void drawOutlinedString(Graphics g, int fore, int back, String str, int x, int y, int anc){

        		// The background colour is drawn at four one-pixel offsets to form the outline,
        		// then the foreground on top.
        		g.setColor(back);
                g.drawString(str, x-1, y, anc);
                g.drawString(str, x+1, y, anc);
                g.drawString(str, x, y-1, anc);
                g.drawString(str, x, y+1, anc);

                g.setColor(fore);
                g.drawString(str, x, y, anc);
        }

        public static String getTimeString(){
                String str = "";

                Calendar cal = Calendar.getInstance();
                str += cal.get(Calendar.HOUR_OF_DAY);

                int m = cal.get(Calendar.MINUTE);
                // The separator alternates between space and colon on even and odd seconds, so it
                // blinks.
                if(cal.get(Calendar.SECOND)%2 == 0) str += " ";
                else str += ":";

                // Minutes are zero-padded but hours are not, e.g. "9:05".
                if(m < 10)
                        str += "0" + m;
                else
                        str += "" + m;

                return str;
        }

        /**
         * 释放游戏资源
         */
        public static void release(){
                // Images, WAV buffers and both players are dropped; later use reloads through
                // getImage and loadSound.
                clearImageCache();

                for(int i=0;i<soundData.length;i++){
                        soundData[i] = null;
                }

                stopSound();
                stopMidi();

                midiPlayer = null;
        }
}

/*
 * Decodes one script instruction from a big-endian byte record: a two-byte type, a one-byte
 * parameter count, then for each parameter a one-byte tag followed by its value. Tags 0 and 2
 * carry a four-byte int read through GameUtil.readInt, and tag 1 carries a two-byte byte length
 * followed by two-byte chars. The typed getters check the stored tag before casting the boxed
 * value.
 */
package com.game.script;

import com.game.tool.GameUtil;

/**
 * 脚本指令
 */
public class Command {

	public int type;			//指令类型
	public int[] paramTypes;	//参数类型
	public Object[] params;		//参数对象

	/**
	 * 初始化指令
	 * @param data
	 */
	public Command(byte[] data){
		int pos = 0;

		type = readShort(data, pos);

		pos += 2;

		int i = 0;

		//处理参数
		byte len = data[pos];

		// paramTypes and params are parallel arrays indexed by parameter position, sized from the
		// count byte.
		paramTypes = new int[len];
		params = new Object[len];

		pos++;
		for(i=0;i<len;i++){
			paramTypes[i] = data[pos];
			pos++;

			// A tag other than 0, 1 or 2 consumes no value bytes and leaves params[i] null.
			switch(paramTypes[i]){

			//如果为一个int数字或枚举数
			case 0:
			case 2:
				params[i] = new Integer(GameUtil.readInt(data, pos));
				pos += 4;
				break;

				//如果为一个字符串参数
			case 1:
				//长度为字节数，每个字符占两个字节，因此除以２才是字符个数
				int slen = readShort(data, pos);
				pos += 2;

				//读取字符串
				params[i] = readString(data, pos, slen);
				// pos advances by the byte length slen, not the char count, so slen 6 yields three
				// chars and moves pos by 6.
				pos += slen;
				break;
			}
		}
	}

	public int readShort(byte[] src,int pos){
		// Unsigned big-endian 16-bit value: bytes 0x01, 0x2C give 300.
		return ((src[pos]&0xff)<<8) |
		         (src[pos+1]&0xff);
	}

	/**
	 * 读取字符串
	 * @param src
	 * @param pos
	 * @param len
	 */
	public String readString(byte[] src,int pos,int len){
		int i = 0;
		// Each char takes two bytes, high byte first; an odd len leaves its last byte unread.
		int l = len/2;
		char[] data = new char[l];

		for(i=0;i<l;i++){
			data[i] = (char)(((src[pos + (i<<1)]&0xff)<<8) |
		       (src[pos + (i<<1) + 1]&0xff));
		}

		return new String(data);
	}


	/**
	 * 获取整形或枚举型参数
	 * @param index
	 */
	public int getIntParam(int index){
		if(index < 0 || index >= paramTypes.length){
			System.err.println("没有这个参数"+index);
		}

		// A string parameter returns 0 here instead of being cast.
		if((paramTypes[index] != 0) && (paramTypes[index] != 2)){
			System.out.println("参数类型不是 整数或枚举");
			return 0;
		}

		return ((Integer)params[index]).intValue();
	}
	/**
	 * 获取字符串
	 * @param index
	 */
	public String getStringParam(int index){
		if(index < 0 || index >= paramTypes.length){
			System.err.println("没有这个参数"+index);
		}

		if(paramTypes[index] != 1){
			System.out.println("参数类型不是 字符串");
			return null;
		}
		return (String)params[index];
	}

	public String toString(){
		String str = "type:"+type+"(";
		for(int i =0 ;i < params.length ;i++){
			
			str = str+" "+params[i].toString()+" ,";
		}
		str = str + ")";
		return str;
	}
	
}

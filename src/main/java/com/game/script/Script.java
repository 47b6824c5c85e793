/*
 * Loads a script resource through GameUtil.readResource and splits it into Commands. The layout is
 * a two-byte command count, a table of two-byte record lengths, then the command records back to
 * back in the same order. commandIndex is the cursor that ScriptEngine reads with getCommand and
 * moves with advance and jumpTo. copy shares the parsed commands array but starts a fresh cursor
 * at zero.
 */
package com.game.script;

import com.game.tool.GameUtil;

/**
 * 剧情脚本解析
 */
public class Script {

        public Command[] commands;
        public int commandIndex;
        public String name;               //脚本文件名称

        public Script(String name){
                this.name = name;

                //设置数据源
                byte[] commandsSource = GameUtil.readResource(name);

                //解析命令数目
                int pos = 0;
                // Example: a header 00 02 00 05 00 09 means two commands of 5 and 9 bytes, the
                // first starting at offset 6.
                int count = readShort(commandsSource,pos);

                pos += 2;

                //定位命令
                int[] lengths = new int[count];
                for(int i=0;i<count;i++){
                        lengths[i] = readShort(commandsSource,pos);
                        pos += 2;
                }

                //记录命令
                commands = new Command[count];
                for(int i=0;i<count;i++){
                        // Each record is copied into its own array so Command can parse it from
                        // offset 0.
                        byte[] d2 = new byte[lengths[i]];
                        System.arraycopy(commandsSource, pos, d2, 0, d2.length);
                        commands[i] = new Command(d2);
                        pos += lengths[i];
                }
        }

        /**
         * Only the cursor is per instance; the commands array is shared, so cached scripts can be
         * rerun without parsing again.
         */
        private Script(Script s){
                commands = s.commands;
                name = s.name;
                commandIndex = 0;
        }


        /**
         * 获取脚本执行指令
         */
        public Command getCommand(){
                // An index outside the range, including the -1 set by ScriptEngine.pushScript,
                // returns null, which ScriptEngine.execute treats as the end of the script.
                if(commandIndex < 0 || commandIndex >= commands.length){
                        return null;
                }

                return commands[commandIndex];
        }

        /**
         * 脚本执行前进
         */
        public boolean advance(){
        	 System.out.println( "???????????????????  :::  "+ScriptEngine.waitTicks);
                // The pre-increment leaves commandIndex equal to commands.length after the last
                // command, so a later getCommand returns null.
                if((++commandIndex) >= commands.length){
                        return false;
                }

                return true;
        }

        /**
         * 读取两字符数字
         * @param src
         * @param pos
         */
        public int readShort(byte[] src,int pos){
                return ((src[pos]&0xff)<<8) |
                         (src[pos+1]&0xff);
        }

        /**
         * 脚本执行跳转
         * @param index
         */
        public void jumpTo(int index){
                // An out-of-range target leaves the cursor where it was.
                if(index < 0 || index >= commands.length){
                        System.err.println("跳转到代码"+index+"行出错，超出代码范围");
                        return;
                }

                commandIndex = index;
        }

        public Script copy(){
                return new Script(this);
        }
}

/*
 * Runs scripts one at a time through static state: the current Script, a stack of suspended caller
 * scripts, and a handler that receives each Command. execute handles commands in a loop until
 * paused is set or waitTicks becomes positive, and tick counts waitTicks down and resumes
 * execution. When a script runs out of commands, popScript restores the caller and steps past the
 * command that started the sub-script. runScript keeps up to 40 parsed scripts by name and runs a
 * copy when a name is seen again; setHandler has to be called before any script is pushed.
 */
package com.game.script;

import java.util.Stack;

/**
 * 游戏剧情指令控制引擎
 */
public class ScriptEngine {


	static int waitTicks = 0;

	private static boolean paused = false;					//剧情引擎暂停标志

	public static Stack stack = new Stack();				//剧情传递栈
	private static Script currentScript = null;				//当前处理的剧本
	public static ScriptHandler handler = null;            //剧情指令处理

	/**
	 * Filled in order; lookups stop at the first null slot, and once 40 are stored new scripts
	 * still run but are not cached.
	 */
	static Script[] scripts = new Script[40];
	static int scriptCount = 0;

	/**
	 * 设置处理器
	 * @param h
	 */
	public static void setHandler(ScriptHandler h){
		handler = h;
	}

	/**
	 * 将一段剧情指令压入引擎
	 * @param script
	 */
	public static void pushScript(Script script){
		if(handler == null){
			System.err.println("没有设置处理器");
			return;
		}

		//如果为第一个剧情处理上，则置入剧本后马上进行执行处理
		if(currentScript == null){
			currentScript = script;

			// With no script running, the pushed one starts at once.
			execute();
		}else{
			//如果正在处理剧本，则将剧本保存，设置要处理下一剧本
			stack.push(currentScript);
			currentScript = script;
			// When this push happens inside handler.handleCommand during execute, the advance that
			// follows there moves -1 to 0, so the new script's first command runs next.
			script.commandIndex = -1;
		}
	}

	
	public static void runScript(String script)	{
		
		for (int i = 0;i<scripts.length ;i++ )	{
			if (scripts[i]==null) break;
			
			if (script.equals(scripts[i].name))	{
				// A copy gives each run its own cursor while sharing the parsed commands.
				pushScript(scripts[i].copy());
				return;	
			}
		}
		//通过数据源创建剧本
		Script created = new Script(script);
		if (scriptCount < scripts.length) scripts[scriptCount++] = created;

		pushScript(created);
	}

	
	/**
	 * 表示当前脚本处理已经结束
	 */
	public static void popScript(){
		currentScript = null;
		
		//查看脚本栈中是否有剧本
		if(!stack.empty()){
			currentScript = (Script)stack.pop();
			// The caller's cursor still points at the command that pushed the sub-script, so
			// advancing moves past it.
			currentScript.advance();	//越过调用子剧本的指令
		}
	}

	/**
	 * 脚本
	 */
	public static void tick(){
		if(currentScript != null){
			//处理过程中脚本被暂停使用
			if(paused) return;

			// Each tick while waiting uses up one count: after setWaitTicks(3), three ticks are
			// skipped and the fourth executes.
			if(waitTicks > 0){
				waitTicks--;
				return;
			}

			execute();
		}
	}

	/**
	 * 脚本执行
	 */
	public static void execute(){
		if(currentScript == null){
			return;
		}

		//如果脚本执行中被打断
		while(!paused && waitTicks <= 0){
			//获取指令处理
			Command command = currentScript.getCommand();
			if(command == null){
				popScript();
				return;
			}

			// The handler may push another script, which changes currentScript, so the advance
			// below applies to whichever script is now current.
			handler.handleCommand(command);

			//移到到下一条，如果不能再移动了，就停止剧本处理
			if(!currentScript.advance()){
				popScript();
				return;
			}
		}
	}

	/**
	 * 设置脚本等待tick
	 * @param time
	 */
	public static void setWaitTicks(int time){
		waitTicks = time;
	}

	/**
	 * 暂停脚本处理
	 * @param p
	 */
	public static void setPaused(boolean p){
		paused = p;
	}


	public static Script getCurrentScript(){
		return currentScript;
	}

	/**
	 * 重置脚本引擎状态
	 */
	public static void reset(){
		waitTicks = 0;
		paused = false;
		currentScript = null;
		scripts = new Script[40];
		scriptCount = 0;
		// The handler is also cleared, so setHandler must be called again before scripts run.
		stack.removeAllElements();
		setHandler(null);
	}
}

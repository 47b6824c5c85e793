package com.game.script;

/**
 * 剧情指令处理器
 */
public interface ScriptHandler {

	/**
	 * 处理一条剧情指令
	 * @param command
	 */
	public void handleCommand(Command command);
}

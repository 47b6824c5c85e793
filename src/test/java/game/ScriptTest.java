/*
 * Builds commands in the binary layout Command parses, swaps them into a Script and pushes it onto
 * ScriptEngine, with a recording handler installed in place of the story's. The handler logs every
 * command type and every marker argument, pauses on text commands, and passes the flow-control
 * types on to the handler that MahjongGameScreen registered. Tests cover parsing a script file,
 * conditional and backward jumps, waits, pauses, sub-scripts and running with a full script cache.
 */
package game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import com.game.script.Command;
import com.game.script.Script;
import com.game.script.ScriptEngine;
import com.game.script.ScriptHandler;
import com.game.tool.GameUtil;

import exterior.Emulator;

/**
 * 剧本引擎的规则: 测试里写的剧本, 指令交给故事的处理器, 记下执行了什么
 */
public class ScriptTest {

	/**
	 * Command type codes; these are the types the recording handler passes on to the story
	 * handler, apart from TEXT.
	 */
	static final int WAIT = 0, LABEL = 1, IFTAG = 6, IFVAR = 7, IFSCORE = 8, JUMP = 9, TEXT = 20, MARK = 27,
			SUB = 36, IFRESULT = 38;

	/** 执行过的指令类型; 标记 (指令 27) 记它的第一个参数 */
	static StringBuffer types, marks;

	/** 引擎交给这里: 记下, 指令 20 像旁白一样停下剧本, 跳转等交给故事的处理器 */
	static void start() throws Exception {
		// The engine is reset and the story registers its handler, which is captured before it is
		// replaced so the wrapper can delegate to it.
		Emulator.start();
		ScriptEngine.reset();
		new MahjongGameScreen().registerScriptHandler();
		final ScriptHandler story = ScriptEngine.handler;
		types = new StringBuffer();
		marks = new StringBuffer();
		ScriptEngine.setHandler(new ScriptHandler() {
			public void handleCommand(Command c) {
				types.append(c.type).append(' ');
				if (c.type == MARK) marks.append(c.getIntParam(0)).append(' ');
				// Pausing stands in for showing text; the forwarded-type test below pads the type
				// with spaces so that 7 does not match inside 27.
				if (c.type == TEXT) ScriptEngine.setPaused(true);
				else if (" 0 1 6 7 8 9 27 36 38 ".indexOf(" " + c.type + " ") >= 0) story.handleCommand(c);
			}
		});
	}

	/**
	 * Layout: a short type, a byte count, then for each parameter a kind byte; kind 1 is followed
	 * by a short byte length and UTF-16BE bytes, kind 0 by a 4-byte int. Any parameter that is not
	 * a String must be an Integer.
	 */
	static Command cmd(int type, Object... params) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(type);
		out.writeByte(params.length);
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof String) {
				byte[] s = ((String) params[i]).getBytes("UTF-16BE");
				out.writeByte(1);
				out.writeShort(s.length);
				out.write(s);
			} else {
				out.writeByte(0);
				out.writeInt(((Integer) params[i]).intValue());
			}
		}
		return new Command(bytes.toByteArray());
	}

	static Command mark(int n) throws Exception {
		// A marker is type 27 with n and two zero parameters, and the handler records n.
		return cmd(MARK, n, 0, 0);
	}

	/** 一个剧本对象换上这些指令, 交给引擎 */
	static void run(Command... commands) {
		// The loaded 100.xml gets a new name and command list, so only the given commands run.
		Script script = new Script("100.xml");
		script.name = "test";
		script.commands = commands;
		ScriptEngine.pushScript(script);
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) ScriptEngine.tick();
	}

	@Test
	public void parsesCommandsAndTypedParameters() throws Throwable {
		if (Emulator.runInside(this, "parsesCommandsAndTypedParameters")) return;
		Script day = new Script("1.xml");
		assertEquals(92, day.commands.length);
		Command first = day.commands[0], sub = day.commands[5], line = day.commands[13], ifVar = day.commands[36];
		assertEquals(10, first.type);
		assertEquals(146, first.getIntParam(0));
		assertNull(first.getStringParam(0));
		assertEquals(SUB, sub.type);
		assertEquals("100", sub.getStringParam(0));
		assertEquals(0, sub.getIntParam(0));
		assertEquals("欢迎光临少女时代麻将馆！我是静叶。", line.getStringParam(1));
		assertArrayEquals(new int[] { 0, 0, 0, 1 }, ifVar.paramTypes);
		assertEquals(5, ifVar.getIntParam(2));
		assertEquals("钱", ifVar.getStringParam(3));
		assertEquals(34, day.commands[91].type);
		// 参数种类 2 也是整数, 可以为负
		Command kind2 = new Command(new byte[] { 0, 7, 1, 2, -1, -1, -1, -2 });
		assertEquals(7, kind2.type);
		assertEquals(-2, kind2.getIntParam(0));
	}

	@Test
	public void jumpsGoToLabelsWhenTheirConditionHolds() throws Throwable {
		if (Emulator.runInside(this, "jumpsGoToLabelsWhenTheirConditionHolds")) return;
		start();
		// chosenIndex and save bytes 11 and 13 are the values the conditions below test.
		MahjongGameScreen.chosenIndex = 1;
		GameUtil.initSaveData();
		GameUtil.saveData[11] = 3;
		GameUtil.saveData[13] = 2;
		run(cmd(IFTAG, 1, "a"), mark(1), cmd(LABEL, "a"),
				cmd(IFTAG, 0, "b"), mark(2), cmd(LABEL, "b"),
				cmd(IFVAR, 1, 0, 3, "c"), mark(3), cmd(LABEL, "c"),
				cmd(IFVAR, 1, 1, 3, "d"), mark(4), cmd(LABEL, "d"),
				cmd(IFSCORE, 1, 1000, "e"), mark(5), cmd(LABEL, "e"),
				cmd(IFSCORE, 0, 1000, "f"), mark(6), cmd(LABEL, "f"),
				cmd(IFRESULT, 2, "g"), mark(7), cmd(LABEL, "g"),
				cmd(IFRESULT, 1, "h"), mark(8), cmd(LABEL, "h"),
				cmd(JUMP, "i"), mark(9), cmd(LABEL, "top"), mark(10), cmd(TEXT, "?"), cmd(LABEL, "i"), cmd(JUMP, "top"));
		// The missing markers show which jumps were taken: 2, 3, 6, 8 and 9 were skipped, and the
		// run stops at the TEXT pause after marker 10.
		assertEquals("1 4 5 7 10 ", marks.toString());
		// 往回跳
		ScriptEngine.setPaused(false);
		// Resuming runs label i, then the jump back to top, marker 10 again, and TEXT pauses once
		// more.
		ticks(1);
		assertEquals("1 4 5 7 10 10 ", marks.toString());
	}

	@Test
	public void waitHoldsTheScriptForItsTicks() throws Throwable {
		if (Emulator.runInside(this, "waitHoldsTheScriptForItsTicks")) return;
		start();
		run(mark(1), cmd(WAIT, 3), mark(2));
		// Marker 1 ran without a tick; WAIT 3 holds the script for three ticks, and marker 2 runs
		// on the fourth.
		ticks(3);
		assertEquals("1 ", marks.toString());
		ticks(1);
		assertEquals("1 2 ", marks.toString());
	}

	@Test
	public void pauseStopsTheScriptUntilReleased() throws Throwable {
		if (Emulator.runInside(this, "pauseStopsTheScriptUntilReleased")) return;
		start();
		ScriptEngine.setPaused(true);
		run(mark(1), cmd(TEXT, "?"), mark(2));
		// While paused, ticks run nothing, not even the first marker.
		ticks(3);
		assertEquals("", marks.toString());
		ScriptEngine.setPaused(false);
		// A single tick runs marker 1 and then TEXT, which pauses again, so marker 2 waits for the
		// next release.
		ticks(1);
		assertEquals("1 ", marks.toString());
		ticks(3);
		assertEquals("1 ", marks.toString());
		ScriptEngine.setPaused(false);
		ticks(1);
		assertEquals("1 2 ", marks.toString());
	}

	@Test
	public void subScriptRunsThenTheCallerGoesOn() throws Throwable {
		if (Emulator.runInside(this, "subScriptRunsThenTheCallerGoesOn")) return;
		start();
		// 100.xml: 旁白开 (19), 文字 (20, 停下), 旁白关 (21); 第二次从缓存里的剧本来
		run(mark(1), cmd(SUB, "100"), mark(2), cmd(SUB, "100"), mark(3));
		assertEquals("100.xml", ScriptEngine.getCurrentScript().name);
		for (int i = 0; i < 2; i++) {
			ScriptEngine.setPaused(false);
			ticks(2);
		}
		// Each call logs 27 and 36, then the sub-script's 19, 20 and 21, and two release-and-tick
		// rounds run both calls through.
		assertEquals("27 36 19 20 21 27 36 19 20 21 27 ", types.toString());
		assertEquals("1 2 3 ", marks.toString());
		assertNull(ScriptEngine.getCurrentScript());
	}

	@Test
	public void scriptRunsWhenTheCacheIsFull() throws Throwable {
		if (Emulator.runInside(this, "scriptRunsWhenTheCacheIsFull")) return;
		start();
		// 已读过 40 个别的剧本
		Field cache = ScriptEngine.class.getDeclaredField("scripts"), count = ScriptEngine.class.getDeclaredField("scriptCount");
		cache.setAccessible(true);
		count.setAccessible(true);
		Script[] scripts = (Script[]) cache.get(null);
		for (int i = 0; i < scripts.length; i++) {
			scripts[i] = new Script("100.xml");
			scripts[i].name = "day" + i;
		}
		count.setInt(null, scripts.length);
		ScriptEngine.runScript("100.xml");
		assertEquals("19 20 ", types.toString());
	}
}

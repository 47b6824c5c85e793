package exterior;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsMenu() throws Throwable {
		if (Emulator.runInside(this, "startShowsMenu")) return;
		Emulator.start();
		for (int i = 0; i < 50 && MahjongScreen.mode != 1; i++) { Emulator.frame(); Thread.sleep(20); }
		assertEquals(1, MahjongScreen.mode);
		System.out.println("LOADER " + getClass().getClassLoader() + " / " + GameCanvas.class.getClassLoader());
	}
}

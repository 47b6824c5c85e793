/*
 * Runs the story portion of the game: a script engine feeds commands to a handler that this class
 * registers, and each command drives the map, scene, dialog, narration and option panels, edits
 * save data, or sets up and starts a mahjong match. Every frame, drawFrame either ticks the script
 * and paints the screen stack with an optional full-screen fade on top, or runs a pause menu with
 * help, shop, sound and exit sub-states. GameUtil.saveData is shared state throughout: index 5
 * selects the starting script, offset 6 holds the score as an int, indices from 10 hold favor
 * variables, and index 13 holds a stored result.
 */
package game;

import com.game.script.Command;
import com.game.script.Script;
import com.game.script.ScriptEngine;
import com.game.script.ScriptHandler;
import com.game.tool.BitmapFont;
import com.game.tool.GameUtil;
import com.game.tool.TextPager;
import com.app.ui.ScreenManager;
import exterior.GameCanvas;
import exterior.GameScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MahjongGameScreen extends GameScene
{
  /**
   * Compared by gotoIfChoiceDiffers but never written in this class.
   */
  public static int chosenIndex;
  MapScreen mapPanel;
  public Scene scenePanel;
  public DialogBox dialogPanel;
  public NarrationBox narrationPanel;
  public OptionBox optionPanel;
  /**
   * Packed 0xRRGGBB set by setFillColor; static, so every instance sees the same value.
   */
  public static int fillColor;
  public int fadeColor;
  public int fadeStep;
  /**
   * 0 means no fade, 1 is fade-in and 2 is fade-out; drawFrame picks the update method from this.
   */
  public int fadeMode;
  /**
   * Pause menu sub-state: 0 is the carousel, 1 is help, 2 is the shop and 3 is exit confirmation.
   */
  public int menuState;

  public boolean menuActive;
  BitmapFont numberFont;
  public static Image digitSprites;
  public static Image backgroundImage;
  /**
   * Counts frames since the pause menu opened; drives the letterbox slide-in and the arrow sprite
   * animation.
   */
  public int slideFrame;
  /**
   * Nonzero while the carousel is animating; it moves toward zero by w/8 per frame, and keys are
   * ignored until it reaches zero.
   */
  public int slideOffset;
  public int menuSelection;
  /**
   * menuCursor changes on key press right away; menuSelection copies it only once slideOffset is
   * back to zero, so the old items finish sliding first.
   */
  public int menuCursor;
  /**
   * X position of the scrolling description text; it starts at the right screen edge.
   */
  public int scrollX = GameCanvas.screenWidth;
  public Image titleImage;
  public Image unusedImageA;
  public Image unusedImageH;
  public Image unusedImageG;
  public Image dividerImage;
  public BitmapFont menuFont;
  public String[] menuItems = { "继续游戏", "道具商店", "声音", "游戏帮助", "返回菜单" };
  public String[] menuDescriptions = { 
    "继续麻将游戏", "可以使用游戏中的GP值在这里兑换游戏中可以使用的道具", 
    "可以更改游戏音乐", "游戏操作介绍，麻将番数讲解。", "返回游戏封面" };
  public Image helpIcon;
  public TextPager helpScroller;
  public int helpScrollPos;
  public Image helpImage;
  public int helpBlinkFrame;
  ShopScreen shopPanel;

  
  /**
   * Images and the handler must exist before the first script runs. For example, saveData[5] = 2
   * loads "3.xml".
   */
  public void setup()
  {
    loadImages();
    registerScriptHandler();
    GameUtil.loadGame();
    GameUtil.playMidi(1, -1);
    ScriptEngine.runScript((GameUtil.saveData[5] + 1) + ".xml");
  }
  
  /**
   * Creates the map only once; closeMap sets it back to null so the next call builds a fresh one.
   */
  public void showMap()
  {
    if (mapPanel == null) {
      mapPanel = new MapScreen();
      mapPanel.bindListener();
    }
  }
  
  /**
   * Requires showMap to have run first, since mapPanel is used without a null check.
   */
  public void addMapNpc(int npcIndex, int x, int y, int price, boolean flipped)
  {
    MapNpc npc = new MapNpc();
    npc.configure(npcIndex, x, y, price, flipped);
    mapPanel.add(npc);
  }
  
  /**
   * Pauses the script so the following commands wait while the map has focus.
   */
  public void openMap()
  {
    ScreenManager.push(mapPanel);
    mapPanel.setIndex(0);
    ScriptEngine.setPaused(true);
  }
  
  public void closeMap()
  {
    mapPanel.close();
    mapPanel = null;
    GameUtil.clearImageCache();
  }
  
  /**
   * Marks are labels in the script, so a jump moves execution to the matching label command.
   */
  public void gotoIfChoiceDiffers(int expected, String mark)
  {
    if (expected != chosenIndex) {
      jumpToMark(mark);
    }
  }
  
  /**
   * Favor variable n lives at saveData[n + 10]. Operator 0 jumps when the value is >= value,
   * operator 1 jumps when it is < value, and any other operator does nothing. Example: varIndex 2,
   * operator 0, value 3 with saveData[12] = 5 jumps.
   */
  public void gotoIfVarCompare(int varIndex, int operator, int value, String mark)
  {
    switch (operator) {
    case 0: 
      if (GameUtil.saveData[(varIndex + 10)] >= value) {
        jumpToMark(mark);
      }
      break;
    case 1: 
      if (GameUtil.saveData[(varIndex + 10)] < value) {
        jumpToMark(mark);
      }
      break;
    }
  }
  
  /**
   * Same operator rules as gotoIfVarCompare, applied to the int score read from offset 6.
   */
  public void gotoIfScoreCompare(int operator, int value, String mark)
  {
    int score = GameUtil.readInt(GameUtil.saveData, 6);
    switch (operator) {
    case 0: 
      if (score >= value) {
        jumpToMark(mark);
      }
      break;
    case 1: 
      if (score < value) {
        jumpToMark(mark);
      }
      break;
    }
  }
  
  /**
   * Scans the current script for a type-1 command whose first string parameter equals mark. The
   * handler treats type 1 as a no-op, so these commands act only as labels. The first match wins
   * if a label repeats. If nothing matches, a message is printed and execution simply continues
   * with the next command.
   */
  public void jumpToMark(String mark)
  {
    Script script = ScriptEngine.getCurrentScript();
    Command[] commands = script.commands;
    int count = commands.length;
    for (int i = 0; i < count; i++)
    {
      if ((commands[i].type == 1) && (commands[i].getStringParam(0).equals(mark)))
      {
        script.jumpTo(i);
        return;
      }
    }
    System.out.println("没有找到 标记 : " + mark);
  }
  
  /**
   * The same image id is also kept as the static backgroundImage, which the pause menu and help
   * screen draw as their backdrop.
   */
  public void showScene(int backdropId)
  {
    if (scenePanel == null) {
      scenePanel = new Scene();
    }
    scenePanel.loadBackdrop(backdropId);
    backgroundImage = GameUtil.getImage(backdropId);
  }
  
  public void setSceneCharacter(int character, int outfit)
  {
    if (scenePanel == null) {
      scenePanel = new Scene();
    }
    scenePanel.setVariant(character, outfit);
  }
  
  /**
   * Like the slide methods below, this requires scenePanel to exist already, through showScene or
   * setSceneCharacter.
   */
  public void setScenePose(int pose)
  {
    scenePanel.setPose(pose);
  }
  
  public void slideCharacterIn()
  {
    scenePanel.setPhase(1);
  }
  
  public void slideCharacterOut()
  {
    scenePanel.setPhase(3);
  }
  
  public void pushScene()
  {
    ScreenManager.push(scenePanel);
  }
  
  /**
   * The panel is pushed only once; later calls just reset its mode and give it focus again.
   */
  public void showDialog()
  {
    if (dialogPanel == null)
    {
      dialogPanel = new DialogBox();
      ScreenManager.push(dialogPanel);
    }
    dialogPanel.setMode(1);
    ScreenManager.navigateTo("对话框");
  }
  
  /**
   * Navigates first so the dialog panel has focus before the text opens, then pauses the script so
   * the line stays until it is resumed.
   */
  public void setDialogLine(int actorId, String text)
  {
    ScreenManager.navigateTo("对话框");
    dialogPanel.open(actorId, text);
    dialogPanel.setMode(2);
    ScriptEngine.setPaused(true);
  }
  
  public void hideDialog()
  {
    dialogPanel.setMode(3);
  }
  
  public void showNarration()
  {
    if (narrationPanel == null)
    {
      narrationPanel = new NarrationBox();
      ScreenManager.push(narrationPanel);
    }
    narrationPanel.init();
    narrationPanel.setMode(1);
    ScreenManager.navigateTo("旁白框");
  }
  
  /**
   * Requires showNarration to have created the panel.
   */
  public void setNarrationText(String text)
  {
    narrationPanel.setTextAndResize(text);
    narrationPanel.setMode(2);
    ScriptEngine.setPaused(true);
  }
  
  public void hideNarration()
  {
    narrationPanel.setMode(3);
  }
  
  /**
   * The option box is created hidden on the first option, so options can be collected before
   * waitOptionChoice makes it visible.
   */
  public void addOption(String text)
  {
    if (optionPanel == null)
    {
      optionPanel = new OptionBox();
      optionPanel.init();
      ScreenManager.push(optionPanel);
      optionPanel.setVisible(false);
    }
    OptionItem option = new OptionItem();
    option.setLabel(text);
    optionPanel.add(option);
  }
  
  /**
   * Empties the option list, so the next group of addOption calls starts from nothing.
   */
  public void finishOptions()
  {
    if (optionPanel != null) {
      optionPanel.clear();
    }
  }
  
  public void waitOptionChoice()
  {
    optionPanel.setVisible(true);
    optionPanel.setIndex(0);
    ScreenManager.navigateTo("选项框");
    ScriptEngine.setPaused(true);
  }
  
  /**
   * Example: varIndex 1 with delta 5 adds 5 to saveData[11].
   */
  public void addFavor(int varIndex, int delta)
  {
    GameUtil.saveData[(varIndex + 10)] += delta;
    System.out.println("好感 : " + GameUtil.saveData[(varIndex + 10)]);
  }
  
  public void addScore(int delta)
  {
    GameUtil.writeInt(GameUtil.readInt(GameUtil.saveData, 6) + delta, GameUtil.saveData, 6);
  }
  
  /**
   * Each channel is masked to 8 bits before packing. For example, (255, 128, 0) becomes 0xFF8000.
   */
  public void setFillColor(int r, int g, int b)
  {
    fillColor = ((r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF);
  }
  
  /**
   * Script image ids are offset by 137, so imageId 140 selects match scene 3.
   */
  public void setMatchScene(int imageId)
  {
    GameSettings.setScene(imageId - 137);
  }
  
  public void setMatchPlayerCount(int count)
  {
    GameSettings.setPlayerCount(count);
  }
  
  /**
   * Script indices start at 0 and the match settings start at 1, so (seat, 0, 0) becomes character
   * 1 and outfit 1.
   */
  public void setMatchPlayer(int seat, int character, int outfit)
  {
    GameSettings.setPlayer(seat, character + 1, outfit + 1);
  }
  
  /**
   * Seat 0 is always the player, whose stake is the current score; the three arguments fill seats
   * 1 to 3.
   */
  public void setMatchMoney(int money1, int money2, int money3)
  {
    int score = GameUtil.readInt(GameUtil.saveData, 6);
    GameSettings.setMoney(new int[] { score, money1, money2, money3 });
  }
  
  public void startMatch()
  {
    GameSettings.setStoryMode(true);
    GameCanvas.getInstance().requestScene(2);
    ScriptEngine.setPaused(true);
  }
  
  /**
   * Clears save bytes 0 to 13, which covers the chapter, the score, the favor variables and the
   * stored result. It then seeds the score with 1000, saves, and requests scene 1.
   */
  public void resetGame()
  {
    for (int i = 0; i < 14; i++)
    {
      GameUtil.saveData[i] = 0;
    }
    GameUtil.writeInt(1000, GameUtil.saveData, 6);
    GameUtil.saveGame();
    GameCanvas.getInstance().requestScene(1);
    ScriptEngine.setPaused(true);
  }
  
  public void startFadeIn(int r, int g, int b)
  {
    fadeColor = ((r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF);
    fadeStep = 16;
    fadeMode = 1;
  }
  
  public void startFadeOut(int r, int g, int b)
  {
    fadeColor = ((r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF);
    fadeStep = 16;
    fadeMode = 2;
  }
  
  /**
   * Runs for 16 frames. The first frame fills solid fadeColor. After that, steps 15 down to 1 give
   * alpha 0xFF down to 0x11, so the overlay becomes more transparent each frame. Example: step 15
   * gives 0x11 * 15 = 0xFF. At zero the mode returns to 0.
   */
  public void updateFadeIn()
  {
    if (fadeStep == 16)
    {
      fillBackground(fadeColor);
    }
    else
    {
      int size = 256;
      // each step adds 0x11 to the alpha byte
      int alpha = 285212672 * fadeStep;
      int argb = alpha | fadeColor;
      
      int[] colors = new int[size];
      for (int i = 0; i < size; i++) {
        colors[i] = argb;
      }
      // One 16x16 translucent tile is drawn across the screen instead of one full-screen image;
      // the loops step by 16 so partial tiles at the edges are covered too.
      Image copy = Image.createRGBImage(colors, 16, 16, true);
      
      int w = GameCanvas.screenWidth;
      int h = GameCanvas.screenHeight;
      for (int y = 0; y < h; y += 16)
      {
        for (int x = 0; x < w; x += 16) {
          graphics.drawImage(copy, x, y, 0);
        }
      }
    }
    fadeStep -= 1;
    if (fadeStep <= 0)
    {
      fadeMode = 0;
      return;
    }
  }
  
  /**
   * The reverse ramp: step = 16 - fadeStep goes 0, 1, ... 15, so alpha rises from fully
   * transparent to 0xFF over the frames.
   */
  public void updateFadeOut()
  {
    int step = 16 - fadeStep;
    if (step == 16)
    {
      fillBackground(fadeColor);
    }
    else
    {
      int size = 256;
      int alpha = 285212672 * step;
      int argb = alpha | fadeColor;
      
      int[] colors = new int[size];
      for (int i = 0; i < size; i++) {
        colors[i] = argb;
      }
      Image copy = Image.createRGBImage(colors, 16, 16, true);
      
      int w = GameCanvas.screenWidth;
      int h = GameCanvas.screenHeight;
      for (int y = 0; y < h; y += 16)
      {
        for (int x = 0; x < w; x += 16) {
          graphics.drawImage(copy, x, y, 0);
        }
      }
    }
    fadeStep -= 1;
    if (fadeStep <= 0)
    {
      fadeMode = 0;
      return;
    }
  }
  
  /**
   * The cast keeps only the low byte, so 200 is stored as -56 and would then match only an
   * expected value of -56.
   */
  public void storeResult(int value)
  {
    GameUtil.saveData[13] = (byte)value;
  }
  
  public void gotoIfResultDiffers(int expected, String mark)
  {
    if (expected != GameUtil.saveData[13]) {
      jumpToMark(mark);
    }
  }
  
  /**
   * Key -666 opens the pause menu but is cleared to 0, so the screen stack does not also receive
   * it; the menu starts drawing from the next frame. The fade runs after ScreenManager.paint so it
   * covers all panels.
   */
  public void drawFrame(int currentKey, int key)
  {
    if (menuActive)
    {
      switch (menuState)
      {
      case 0: 
        updatePauseMenu(key);
        break;
      case 1: 
        updateHelpScreen(key);
        break;
      case 2: 
        updateShop(key);
        break;
      case 3: 
        updateExitConfirm(key);
      }
      return;
    }
    if (key == -666) {
      menuActive = true;
      key = 0;
    }
    ScriptEngine.tick();
    ScreenManager.paint(graphics);
    ScreenManager.handleKey(key);
    
    switch (fadeMode)
    {
    case 1: 
      updateFadeIn();
      break;
    case 2: 
      updateFadeOut();
    }
  }
  

  /**
   * The handler is held statically by ScriptEngine and returns early once one is set, so commands
   * always go to the instance that registered first. Each command type maps to one method of this
   * class, and unknown types are reported on stderr.
   */
  public void registerScriptHandler()
  {
    if (ScriptEngine.handler != null) {
      return;
    }
    ScriptEngine.setHandler(new ScriptHandler()
    {
      // Logs the current command index and text before each command is dispatched.
      public void handleCommand(Command cmd)
      {
        System.out.println("行号 : " + ScriptEngine.getCurrentScript().commandIndex + "   命令: " + ScriptEngine.getCurrentScript().getCommand().toString());
        

        switch (cmd.type)
        {
        case 0: 
          ScriptEngine.setWaitTicks(cmd.getIntParam(0));
          break;
        case 1: 
          break;
        case 36: 
          ScriptEngine.runScript(cmd.getStringParam(0) + ".xml");
          break;
        case 3: 
          // A script value of 0 for the fifth parameter means flipped.
          MahjongGameScreen.this.addMapNpc(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2), cmd.getIntParam(3), cmd.getIntParam(4) == 0);
          break;
        case 2: 
          MahjongGameScreen.this.showMap();
          break;
        case 5: 
          MahjongGameScreen.this.closeMap();
          break;
        case 4: 
          MahjongGameScreen.this.openMap();
          break;
        case 6: 
          MahjongGameScreen.this.gotoIfChoiceDiffers(cmd.getIntParam(0), cmd.getStringParam(1));
          break;
        case 7: 
          MahjongGameScreen.this.gotoIfVarCompare(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2), cmd.getStringParam(3));
          break;
        case 8: 
          MahjongGameScreen.this.gotoIfScoreCompare(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getStringParam(2));
          break;
        case 9: 
          MahjongGameScreen.this.jumpToMark(cmd.getStringParam(0));
          break;
        case 10: 
          MahjongGameScreen.this.showScene(cmd.getIntParam(0));
          break;
        case 12: 
          MahjongGameScreen.this.setSceneCharacter(cmd.getIntParam(0), cmd.getIntParam(1));
          break;
        case 14: 
          MahjongGameScreen.this.slideCharacterIn();
          break;
        case 13: 
          MahjongGameScreen.this.setScenePose(cmd.getIntParam(0));
          break;
        case 15: 
          MahjongGameScreen.this.slideCharacterOut();
          break;
        case 11: 
          MahjongGameScreen.this.pushScene();
          break;
        case 16: 
          MahjongGameScreen.this.showDialog();
          break;
        case 17: 
          MahjongGameScreen.this.setDialogLine(cmd.getIntParam(0), cmd.getStringParam(1));
          break;
        case 18: 
          MahjongGameScreen.this.hideDialog();
          break;
        case 19: 
          MahjongGameScreen.this.showNarration();
          break;
        case 20: 
          MahjongGameScreen.this.setNarrationText(cmd.getStringParam(0));
          break;
        case 21: 
          MahjongGameScreen.this.hideNarration();
          break;
        case 22: 
          MahjongGameScreen.this.addOption(cmd.getStringParam(0));
          break;
        case 23: 
          MahjongGameScreen.this.finishOptions();
          break;
        case 24: 
          MahjongGameScreen.this.waitOptionChoice();
          break;
        case 37: 
          MahjongGameScreen.this.storeResult(cmd.getIntParam(0));
          break;
        case 38: 
          MahjongGameScreen.this.gotoIfResultDiffers(cmd.getIntParam(0), cmd.getStringParam(1));
          break;
        case 25: 
          MahjongGameScreen.this.addFavor(cmd.getIntParam(0), cmd.getIntParam(1));
          break;
        case 26: 
          MahjongGameScreen.this.addScore(cmd.getIntParam(0));
          break;
        case 27: 
          MahjongGameScreen.this.setFillColor(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2));
          break;
        case 28: 
          MahjongGameScreen.this.setMatchScene(cmd.getIntParam(0));
          break;
        case 29: 
          MahjongGameScreen.this.setMatchPlayerCount(cmd.getIntParam(0));
          break;
        case 30: 
          MahjongGameScreen.this.setMatchPlayer(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2));
          break;
        case 31: 
          MahjongGameScreen.this.setMatchMoney(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2));
          break;
        case 32: 
          MahjongGameScreen.this.startFadeIn(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2));
          break;
        case 33: 
          MahjongGameScreen.this.startFadeOut(cmd.getIntParam(0), cmd.getIntParam(1), cmd.getIntParam(2));
          break;
        case 34: 
          MahjongGameScreen.this.startMatch();
          break;
        case 35: 
          MahjongGameScreen.this.resetGame();
          break;
        default: 
          System.err.println("无法解析的命令 : " + cmd.type);
        }
      }
    });
  }
  
  /**
   * menuFont can draw only the characters listed in its glyph string, so any new menu text must
   * use those characters; for example, the sound labels use characters that appear in it.
   */
  public void loadImages()
  {
    numberFont = new BitmapFont(GameUtil.getImage(97), "1234567890+-:", 10, 15);
    digitSprites = 
      GameUtil.loadJpeImage("9");
    titleImage = GameUtil.getImage(103);
    unusedImageA = GameUtil.getImage(104);
    unusedImageH = GameUtil.getImage(105);
    unusedImageG = GameUtil.getImage(106);
    dividerImage = 
      GameUtil.loadJpeImage("11");
    helpIcon = GameUtil.getImage(62);
    menuFont = new BitmapFont(GameUtil.getImage(61), "故事模式自由新的继续设置帮助关于退出游戏声音开关返回菜单规则道具商店", 19, 19);
    menuFont.setSpacing(1);
    menuFont.setShadow(1);
  }
  
  /**
   * Music is stopped on every menu frame and restarted only when the menu closes. The sound label
   * is rebuilt each frame from GameUtil.soundEnabled, so a toggle shows on the next frame.
   */
  public void updatePauseMenu(int key)
  {
    GameUtil.stopMidi();
    if (GameUtil.soundEnabled) {
      menuItems[2] = "声音 开";
    } else {
      menuItems[2] = "声音 关";
    }
    graphics.drawImage(backgroundImage, 0, 0, 0);
    slideFrame += 1;
    // Frames 1 to 3 grow the top and bottom bars by 10 px each; from frame 4 on they stay at a
    // full 40 px and the carousel appears.
    if (slideFrame < 4)
    {
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, slideFrame * 10);
      graphics.fillRect(0, GameCanvas.screenHeight - slideFrame * 10, GameCanvas.screenWidth, 40);
    }
    else
    {
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, 40);
      graphics.fillRect(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 40);
    }
    graphics.drawImage(titleImage, 15, 83, 0);
    
    if (slideFrame < 4)
      return;
    int y = 253;
    int w = GameCanvas.screenWidth;
    int h = GameCanvas.screenHeight;
    if (slideOffset == 0)
    {
      menuSelection = menuCursor;
      
      // Indices wrap around, so with 5 items, selection 0 shows item 4 on its left and item 1 on
      // its right.
      int prev = menuSelection - 1;
      if (prev < 0) {
        prev = menuItems.length - 1;
      }
      menuFont.drawText(graphics, menuItems[prev], 0, y);
      

      int next = menuSelection + 1;
      if (next >= menuItems.length) {
        next = 0;
      }
      menuFont.drawText(graphics, menuItems[next], w, y);
      
      for (int i = 0; i < w / dividerImage.getWidth() + 1; i++) {
        graphics.drawImage(dividerImage, dividerImage.getWidth() * i, y, Graphics.VCENTER | Graphics.LEFT);
      }
      menuFont.drawText(graphics, menuItems[menuSelection], w / 2, y);
      
      // Both arrows clip a 16x15 window over the sprite sheet and shift it by (slideFrame % 6) *
      // 16, which cycles through six frames.
      int x = w / 2 - 60;
      graphics.setClip(x, y - 7, 16, 15);
      graphics.drawImage(digitSprites, x - slideFrame % 6 * 16, y - 7, 0);
      x = w / 2 + 46;
      graphics.setClip(x, y - 7, 16, 15);
      graphics.drawImage(digitSprites, x - slideFrame % 6 * 16, y - 7, 0);
      
      graphics.setClip(0, 0, w, h);
    }
    else
    {
      // Example with w = 240 after pressing left: slideOffset starts at -120, so offsetX goes 0,
      // 30, 60, 90 over four frames, then the idle branch centres the new selection. Reaching
      // exactly zero depends on w/2 being a multiple of w/8.
      int offsetX = 0;
      if (slideOffset < 0)
      {
        offsetX = w / 2 + slideOffset;
        slideOffset += w / 8;
      }
      else if (slideOffset > 0)
      {
        offsetX = -w / 2 + slideOffset;
        slideOffset -= w / 8;
      }
      int prev = menuSelection - 1;
      if (prev < 0) {
        prev = menuItems.length - 1;
      }
      menuFont.drawText(graphics, menuItems[prev], 0 + offsetX, y);
      
      int next = menuSelection + 1;
      if (next >= menuItems.length) {
        next = 0;
      }
      menuFont.drawText(graphics, menuItems[next], w + offsetX, y);
      
      menuFont.drawText(graphics, menuItems[menuSelection], w / 2 + offsetX, y);
      
      for (int i = 0; i < w / dividerImage.getWidth() + 1; i++) {
        graphics.drawImage(dividerImage, dividerImage.getWidth() * i, y, Graphics.VCENTER | Graphics.LEFT);
      }
    }
    // The white copies at four one-pixel offsets make an outline around the black text.
    int descY = h - 4;
    graphics.setColor(16777215);
    graphics.drawString(menuDescriptions[menuCursor], scrollX - 1, descY, Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawString(menuDescriptions[menuCursor], scrollX + 1, descY, Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawString(menuDescriptions[menuCursor], scrollX, descY - 1, Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawString(menuDescriptions[menuCursor], scrollX, descY + 1, Graphics.BOTTOM | Graphics.LEFT);
    graphics.setColor(0);
    graphics.drawString(menuDescriptions[menuCursor], scrollX, descY, Graphics.BOTTOM | Graphics.LEFT);
    
    // Moves 3 px per frame and wraps to the right edge once the whole string has left the screen.
    scrollX -= 3;
    if (scrollX < -graphics.getFont().stringWidth(menuDescriptions[menuCursor])) {
      scrollX = w;
    }
    graphics.drawImage(helpIcon, 160, 8, 0);
    numberFont.drawText(graphics, GameUtil.getTimeString(), 190, 14);
    // Key 2 moves to the previous item and key 5 to the next, key 8 activates the item under
    // menuSelection, and -777 closes the menu.
    if (slideOffset == 0) {
      switch (key)
      {
      case -777: 
        menuActive = false;
        GameUtil.playMidi(1, -1);
        break;
      case 2: 
        menuCursor -= 1;
        if (menuCursor < 0) {
          menuCursor = (menuItems.length - 1);
        }
        // The sign of the offset sets the slide direction, and scrollX restarts so the new
        // description enters from the right.
        slideOffset = (-w / 2);
        scrollX = w;
        break;
      case 5: 
        menuCursor += 1;
        if (menuCursor >= menuItems.length) {
          menuCursor = 0;
        }
        slideOffset = (w / 2);
        scrollX = w;
        break;
      case 8: 
        if (slideOffset != 0) {
          return;
        }
        switch (menuSelection)
        {
        case 0: 
          menuActive = false;
          GameUtil.playMidi(1, -1);
          break;
        case 1: 
          menuState = 2;
          break;
        case 2: 
          if (GameUtil.soundEnabled) {
            GameUtil.soundEnabled = false;
          } else {
            GameUtil.soundEnabled = true;
          }
          break;
        case 3: 
          menuState = 1;
          break;
        case 4: 
          menuState = 3;
        }
        break;
      }
    }
  }
  
  /**
   * Key -666 confirms and requests scene 1; key -777 returns to the carousel.
   */
  public void updateExitConfirm(int key)
  {
    fillBackground(0);
    graphics.setColor(16777215);
    graphics.drawString("是否返回主菜单", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
    graphics.drawString("是", 4, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawString("否", GameCanvas.screenWidth - 4, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
    if (key == -666)
    {
      GameCanvas.getInstance().requestScene(1);
    }
    else if (key == -777)
    {
      menuState = 0;
    }
  }
  
  public void updateHelpScreen(int key)
  {
    if (helpScroller == null)
    {
      // The pager is built on first entry. Its height is a whole number of 16-px rows with the
      // bottom row kept for the softkey labels. Example: height 320 with a 16-px font gives ((302
      // / 16) - 1) * 16 = 272.
      helpScroller = new TextPager(8, 8, GameCanvas.screenWidth - 16, ((GameCanvas.screenHeight - graphics.getFont().getHeight() - 2) / 16 - 1) * 16);
      helpScroller.setGaps(1, 1);
      
      String helpText = "游戏帮助:|";
      helpText = helpText + " |";
      helpText = helpText + "操作说明：|";
      helpText = helpText + " 数字键2上选择|";
      helpText = helpText + " 数字键4左选择|";
      helpText = helpText + " 数字键6右选择|";
      helpText = helpText + " 数字键8下选择|";
      helpText = helpText + " 数字键5确定|";
      helpText = helpText + " 数字键1道具菜单|";
      helpText = helpText + " 数字键0查看分数|";
      helpText = helpText + " 左软键暂停菜单|";
      helpText = helpText + " 右软键返回|";
      helpText = helpText + "故事模式:|";
      helpText = helpText + "  可以选择想要进行麻将对战的对手进行游戏，" + "每进入麻将游戏一次游戏时间前进一天。|";
      helpText = helpText + "  2、8键切换选择人物或者选项，5键确定，左软键暂停菜单，右软键返回。|";
      helpText = helpText + "道具商店：|";
      helpText = helpText + "  可以使用游戏中的金钱在这里兑换游戏中可以使用的道具，这些道具都会对玩家的游戏产生影响。" + "道具共5种，分为在麻将游戏开始之前使用和麻将游戏中使用，每种道具的具体的说明和使用时机，可以看游戏中道具商店内的详细介绍。|";
      
      helpScroller.layoutText(helpText, graphics.getFont());
      
      helpImage = 
        GameUtil.loadJpeImage("24");
      helpScrollPos = 0;
    }
    graphics.drawImage(backgroundImage, 0, 0, 0);
    

    GameUtil.drawTiledImage(helpImage, graphics, 
      16, 16, 0, 0, 
      GameCanvas.screenWidth / 16 - 2, 
      (GameCanvas.screenHeight - graphics.getFont().getHeight() - 2) / 16 - 2);
    

    // The labels switch between white and yellow on alternate frames.
    helpBlinkFrame += 1;
    if (helpBlinkFrame % 2 == 0) {
      graphics.setColor(16777215);
    } else {
      graphics.setColor(16776960);
    }
    graphics.drawString("返回", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
    graphics.drawString("上下键翻页", 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
    
    graphics.setColor(0);
    helpScroller.drawText(graphics, helpScrollPos);
    switch (key)
    {
    // Dropping the pager makes the next visit lay out the text again and start from the top.
    case -777: 
      helpScroller = null;
      menuState = 0;
      break;
    case 1: 
      helpScrollPos -= helpScroller.getLinesPerPage();
      if (helpScrollPos < 0) {
        helpScrollPos = 0;
      }
      break;
    // Paging past the last line is undone. Example: 30 lines at 10 per page, position 20 moves to
    // 30, which is >= 30, so it goes back to 20.
    case 6: 
      helpScrollPos += helpScroller.getLinesPerPage();
      if (helpScrollPos >= helpScroller.getLineCount()) {
        helpScrollPos -= helpScroller.getLinesPerPage();
      }
      break;
    }
  }
  
  /**
   * The shop gets the key before it paints. Once it reports finished it is dropped, so the next
   * visit creates a new one.
   */
  public void updateShop(int key)
  {
    if (shopPanel == null)
    {
      shopPanel = new ShopScreen();
      shopPanel.initialize();
    }
    shopPanel.onResult(null, key);
    shopPanel.paint(graphics);
    if (shopPanel.isFinished())
    {
      shopPanel = null;
      menuState = 0;
    }
  }
  
  /**
   * Opens the pause menu at its carousel state so that resuming shows the menu rather than the
   * running script.
   */
  public void onPause()
  {
    menuActive = true;
    menuState = 0;
    GameUtil.stopMidi();
  }
  
  /**
   * Clears the image cache and resets both the script engine and the screen stack.
   */
  public void onDestroy()
  {
    GameUtil.clearImageCache();
    ScriptEngine.reset();
    ScreenManager.reset();
  }
}

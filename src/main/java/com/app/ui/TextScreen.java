/*
 * A screen that shows laid-out text through a TextPager inside a bordered black box. It runs a
 * small mode machine: show sets the opening mode, the first paint moves to the text mode, and
 * close sets the closing mode. Drawing is translated to the screen's position, so the text bounds
 * are relative to it.
 */
package com.app.ui;

import com.game.tool.TextPager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends Screen {

    TextPager pager;

    /**
     * Paints since the last setMode; setMode resets it to 0.
     */
    public int frames;
    /**
     * 1 opening, 2 showing text, 3 closing; any other value paints nothing.
     */
    int mode;

    Font font;
    int textColor;

    public TextScreen(String title){

        super(title);
        pager = new TextPager();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        textColor = 0xffffff;
    }

    public void show(){

        state = 1;
        if(listener!=null) listener.onOpened(this);
        setMode(1);
    }

    public void close(){

        state = 3;
        if(listener!=null) listener.onClosed(this);
        finished = true;
        setMode(3);
    }

    public void paint(Graphics graphics){

        frames++;
        // Translating here and back afterwards lets the draw methods use coordinates relative to x
        // and y.
        graphics.translate(x, y);
        switch (mode){
            case 1:
                drawOpening(graphics);
                break;
            case 2:
                drawBackground(graphics);
                // Text is drawn only once setText has laid it out, and only from its first line.
                if(pager.hasText())
                    drawText(graphics);
                break;
            case 3:
                drawClosing(graphics);
                break;
        }
        graphics.translate(-x, -y);
    }

    public void drawBackground(Graphics graphics){

        graphics.setColor(0);
        graphics.fillRect(0,0,width,height);
        graphics.setColor(textColor);
        graphics.drawRect(0, 0, width, height);
    }

    public void drawText(Graphics graphics){

        graphics.setColor(textColor);
        pager.drawText(graphics, 0);
    }

    public void drawClosing(Graphics graphics){

        // While the mode is 3, each paint calls close again, which notifies the listener and
        // resets frames.
        close();
    }

    public void drawOpening(Graphics graphics){

        // Opening draws nothing; the first paint only switches to the text mode.
        setMode(2);
    }

    public void setTextBounds(int x,int y,int width,int height){

        pager.setBounds(x,y,width,height);
    }

    public void setText(String text){

        // Replaces any earlier layout. The font is captured here, so setFont affects only later
        // setText calls.
        pager.clear();
        pager.layoutText(text, font);
    }

    public TextPager getPager(){ return pager; }

    public void setFont(Font font){ this.font = font; }

    public void setMode(int mode){

        this.mode = mode;
        frames = 0;
    }
}

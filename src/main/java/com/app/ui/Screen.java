/*
 * Base for drawable screens with a position, a size, a visibility flag and a lifecycle reported to
 * one optional ScreenListener. show, pause and close each set a numeric state and then notify the
 * listener. Subclasses supply paint.
 */
package com.app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    /**
     * When false, ScreenManager paints the stacked screens beneath this one first.
     */
    boolean opaque;
    boolean visible;

    int x,y;
    int width,height;
    /**
     * 1 after show, 2 after pause, 3 after close; 0 until the first of these.
     */
    int state;
    boolean finished;

    ScreenListener listener;

    String title;

    public Screen(String title){

        this.title = title;
        visible = true;
    }

    public abstract void paint(Graphics graphics);

    public void show(){

        state = 1;
        if(listener!=null) listener.onOpened(this);
    }

    public void close(){

        state = 3;
        if(listener!=null) listener.onClosed(this);
        // Set after onClosed runs; ScreenManager drops a finished screen on its next handleKey.
        finished = true;
    }

    public void pause(int key){

        state = 2;
        if(listener!=null){

            listener.onPaused(this);
            // A zero key counts as no result, so onResult fires only for non-zero keys.
            if(key!=0) listener.onResult(this, key);
        }
    }

    public void setPosition(int x,int y){

        this.x = x;
        this.y = y;
    }

    public int getX(){ return x; }
    public int getY(){ return y; }

    public void setWidth(int width){ this.width = width; }
    public void setHeight(int height){ this.height = height; }
    public void setVisible(boolean visible){ this.visible = visible; }

    public int getWidth(){ return width; }
    public int getHeight(){ return height; }

    public void setListener(ScreenListener listener){

        this.listener = listener;
    }

    public String getTitle(){ return title; }

    public void refresh(){

        if(listener!=null){ listener.onRefresh(this); }
    }

    public void deactivate(){

        if(listener!=null){ listener.onDeactivated(this); }
    }

    public void setOpaque(boolean opaque){ this.opaque = opaque; }
    public boolean isFinished(){ return finished; }
}

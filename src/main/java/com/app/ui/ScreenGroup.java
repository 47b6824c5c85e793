/*
 * A screen that owns an ordered list of child screens and tracks the current one by index. Adding
 * a child resets the index to the first child. Switching the index deactivates the old child and
 * refreshes the new one. Changes to the list are reported to an optional GroupListener.
 */
package com.app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenGroup extends Screen {

    GroupListener groupListener;
    Vector children;
    /**
     * -1 until the first add; any value outside 0..size-1 makes getCurrent return null.
     */
    int index;

    public ScreenGroup(String title){

        super(title);
        children = new Vector();
        index = -1;
    }

    public void setGroupListener(GroupListener groupListener){

        this.groupListener = groupListener;
    }

    public void paint(Graphics graphics){}

    /**
     * Paints the children in list order and ignores each child's visible flag, so later children
     * draw over earlier ones.
     */
    public void paintChildren(Graphics graphics){

        if(!children.isEmpty()){

            Enumeration enumeration = children.elements();
            while(enumeration.hasMoreElements()){

                Screen screen = (Screen) enumeration.nextElement();
                screen.paint(graphics);
            }
        }
    }

    public int getIndex(){ return index; }
    public int getCount(){ return children.size(); }

    public void setIndex(int index){

        // Out-of-range indices are ignored and the current child stays as it was.
        if((index>=0)&&index<children.size()){

            getCurrent().deactivate();
            this.index = index;
            getCurrent().refresh();
        }
    }

    public Screen getCurrent(){

        if(index>=0&&index<children.size())
            return (Screen) children.elementAt(index);
        else
            return null;
    }

    public Screen getChild(int index){

        if(index>=0&&index<children.size())
            return (Screen) children.elementAt(index);
        else
            return null;
    }

    public void add(Screen screen){

        if(screen!=null){

            children.addElement(screen);
            if(groupListener!=null){ groupListener.onChildAdded(this); }
            // Each add makes the first child current again, not the one just added.
            index = 0;
        }else{

            index = 0;
        }

    }

    public void clear(){

        // index is not reset here, so getCurrent returns null until the next add sets it to 0.
        children.removeAllElements();
        if(groupListener!=null){ groupListener.onChildrenCleared(this); }
    }
}

/*
 * Static navigation over screens: one current screen plus a stack of the screens it covered. push
 * covers the current screen. handleKey pops back once the current screen is finished and then
 * passes the key to the screen that is current. navigateTo brings a covered screen back by title,
 * and paint draws the stack under the current screen unless the current screen hides it.
 */
package com.app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenManager {

    /**
     * Covered screens, oldest first; the last element is the one restored when current finishes.
     */
    public static Vector stack;
    public static Screen current;

    static {

        stack = new Vector();
    }

    public static void push(Screen screen){

        // The first screen becomes current without stacking anything.
        if(current==null){ current = screen; }
        else{

            current.deactivate();
            stack.addElement(current);
            current = screen;
        }
        current.show();
        current.refresh();
    }

    public static void handleKey(int key){

        if(current==null) return;
        // A finished screen is discarded and the top of the stack is restored and refreshed; with
        // an empty stack current stays null and the key is dropped.
        if(current.finished){

            current = null;
            if(stack.isEmpty()) return;
            current  = (Screen) stack.elementAt(stack.size()-1);
            stack.removeElement(current);
            current.refresh();
        }
        // When a screen was popped, the key goes to that restored screen, not to the finished one.
        current.pause(key);
    }

    public static void paint(Graphics graphics){

        if(stack.isEmpty()){

            if(current==null) return;
            if(current.visible) current.paint(graphics);
        }else{

            // Screens below show through unless current is both opaque and visible; they are
            // painted oldest first, so newer ones overlap older ones.
            if(!current.opaque||!current.visible){

                Enumeration elements = stack.elements();
                while(elements.hasMoreElements()){

                    Screen screen = (Screen) elements.nextElement();
                    if(screen.visible) screen.paint(graphics);
                }
            }
            if(current.visible) current.paint(graphics);
        }
    }

    public static void navigateTo(String title){

        if(current!=null&&current.title.equals(title)) {

            System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }

        if(stack.isEmpty()){

            System.err.println("没有 找到 UI : "+title);
        }else{

            // Searches from the oldest covered screen, so the first title match wins. The old
            // current goes to the top of the stack, and the match is removed from its slot.
            Enumeration enumeration = stack.elements();
            while(enumeration.hasMoreElements()) {

                Screen screen = (Screen) enumeration.nextElement();
                String t = screen.getTitle();
                if(t!=null&&t.equals(title)&&current!=null){

                    current.deactivate();
                    stack.addElement(current);
                    current  = screen;
                    stack.removeElement(screen);
                    current.refresh();
                    System.out.println("当前 UI : "+current.getTitle());
                    return;
                }
            }
            System.err.println("没有 找到 UI : "+title);
        }
    }

    public static void reset(){

        current = null;
        stack.removeAllElements();
    }
}

/*
 * Lays text out into fixed-width lines and draws them page by page on a Graphics, with inline
 * colour tags of the form {RRGGBB}. Every glyph takes a cell as wide as a wide CJK character plus
 * charGap, and letters and digits are shifted to sit centred in their cell. layoutText must run
 * before any draw or count method, because they read the lines array and the metrics it sets. The
 * draw methods replay colour tags from earlier lines, so a page starts in the colour the text had
 * reached.
 */
package com.game.tool;

import exterior.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {
    public int originX = 0;
    public int originY = 0;

    public int width,height;
    /**
     * charWidth is the advance of a wide CJK character, set by layoutText; charGap is the gap
     * added between cells.
     */
    public int charWidth,charGap;
    public int lineHeight,lineGap;

    public Font font;
    /**
     * Null until layoutText runs and again after clear; hasText reports this.
     */
    StringBuffer[] lines;
    /**
     * Half the width difference between a wide character and a digit, added to letters and digits
     * so they sit centred in the wider cell.
     */
    public int centerOffset;

    public TextPager(){

        // Defaults the bounds to the full screen size from GameCanvas, at origin 0,0.
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;
    }

    public TextPager(int x, int y, int width, int height){

        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
    }

    public void setGaps(int charGap,int lineGap){

        this.lineGap = lineGap;
        this.charGap = charGap;
    }

    // Splits text into lines; "{RRGGBB}" is a colour tag kept in the line, '|' forces a line break.
    public void layoutText(String text,Font font){

        this.font = font;
        // Every character is laid out on this one cell width, so each line holds a fixed count of
        // characters whatever their real widths.
        charWidth = font.charWidth('我');
        centerOffset = (charWidth - font.charWidth('1'))/2;

        lineHeight = font.getHeight();
        Vector lines = new Vector();
        int length = text.length();
        // Counts the character just appended, which is why it starts at 1; a line closes right
        // after its MAX_LENGTH-th character.
        int currentLineLength = 1;
        // The number of charWidth+charGap cells that fit after one leading gap, e.g. width 176,
        // charGap 2, charWidth 12 gives 174/14 = 12.
        int MAX_LENGTH = (width-charGap)/(charWidth+charGap);
        int i = 0;
        StringBuffer lineBuffer = new StringBuffer();
        while(i<length){

            char c = text.charAt(i);
            // A tag needs all eight characters, brace to brace. It is copied whole and does not
            // count toward the line length; a lone '{' is treated as a normal character.
            if((c=='{')&&(length-i>=8)&&(text.charAt(i+7)=='}')){

                lineBuffer.append(text.substring(i, i+8));
                i += 8;
            }else if(c=='|'){

                // An empty buffer is not flushed, so repeated '|' or a '|' right after a wrap adds
                // no blank line.
                if(lineBuffer.length() != 0){

                    lines.addElement(lineBuffer);
                    lineBuffer = new StringBuffer();
                    currentLineLength = 1;
                }
                i++;
            }else{

                lineBuffer.append(c);
                if(currentLineLength>=MAX_LENGTH){

                    lines.addElement(lineBuffer);
                    lineBuffer = new StringBuffer();
                    currentLineLength = 1;
                }else{

                    currentLineLength++;
                }
                i++;
            }
        }
        // Keeps the trailing partial line; an empty text or one made only of '|' gives an empty
        // array.
        if(lineBuffer.length()>0){

            lines.addElement(lineBuffer);
            lineBuffer = new StringBuffer();
        }

        this.lines = new StringBuffer[lines.size()];
        for(int j=0;j<this.lines.length;j++)
            this.lines[j] = (StringBuffer) lines.elementAt(j);
    }

    public void drawText(Graphics g,int pageIndex){

        // Applies the same fit rule vertically, e.g. height 208, lineGap 2, lineHeight 14 gives
        // 206/16 = 12 lines. Leftover pixels are split to centre the grid: actualCharGap is half
        // the horizontal remainder plus charGap (174%14 = 6, so 3+2 = 5), and lineInterval is half
        // the vertical remainder plus lineGap (206%16 = 14, so 7+2 = 9).
        int linesPerPage = (height-lineGap)/(lineHeight+lineGap);
        int actualCharGap = (width-charGap)%(charWidth+charGap)/2+charGap;
        int lineInterval = (height-lineGap)%(lineHeight+lineGap)/2+lineGap;
        g.setFont(font);

        // Here pageIndex is the index of the first line drawn. The lines before it are only
        // scanned, so that the last colour tag before that line is applied.
        for(int i=0;i<pageIndex;i++){

            StringBuffer buffer = lines[i];
            int end = buffer.length();
            int j=0;
            while(j<end){

                // end-j>7 is the same eight-character test layoutText uses, so the tags it stored
                // are recognised here.
                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    int COLOR = Integer.parseInt(colorString, 16);
                    g.setColor(COLOR);
                    j+=8;
                }else
                    j++;
            }
        }
        for(int i=0;i<linesPerPage;i++){

            int index = pageIndex+i;
            if(index>=lines.length) break;
            StringBuffer buffer = lines[index];
            int end = buffer.length();
            int j=0;
            int k=0;
            int lineY = originY+(lineHeight+lineGap)*i+lineInterval;
            while(j<end){

                char ch = buffer.charAt(j);
                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    int COLOR = Integer.parseInt(colorString, 16);
                    g.setColor(COLOR);
                    j+=8;
                }else{

                    // ASCII letters and digits are narrower than the cell and get centerOffset;
                    // every other character starts at the cell's left edge.
                    if(((ch>='0')&&(ch<='9'))||((ch>='a')&&(ch<='z'))||((ch>='A')&&(ch<='Z'))){

                        int lineX = originX+k*(charWidth+charGap)+centerOffset+actualCharGap;
                        // In MIDP an anchor of 0 is treated as TOP|LEFT.
                        g.drawChar(ch,lineX,lineY,0);
                    }else{

                        int lineX = originX+k*(charWidth+charGap)+actualCharGap;
                        g.drawChar(ch,lineX,lineY,0);
                    }
                    // k counts drawn glyphs only, so tags take no horizontal space.
                    k++;
                    j++;
                }
            }
        }
    }

    public void drawOutlined(Graphics g,int pageIndex){

        int linesPerPage = (height-lineGap)/(lineHeight+lineGap);
        int actualCharGap = (width-charGap)%(charWidth+charGap)/2+charGap;
        int lineInterval = (height-lineGap)%(lineHeight+lineGap)/2+lineGap;
        g.setFont(font);
        // Starts from the current Graphics colour and only tracks tags from earlier lines; the
        // tracked colour is applied when the first glyph is drawn.
        int color_1 = g.getColor();
        for(int i=0;i<pageIndex;i++){

            StringBuffer buffer = lines[i];
            int end = buffer.length();
            int j=0;
            while(j<end){

                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    color_1 = Integer.parseInt(colorString, 16);
                    j+=8;
                }else
                    j++;
            }
        }
        // The outline colour is the RGB inverse of the text colour, e.g. 0xff0000 gives 0x00ffff.
        int color_2 = color_1^0xffffff;
        for(int i=0;i<linesPerPage;i++){

            int index = pageIndex+i;
            if(index>=lines.length) break;
            StringBuffer buffer = lines[index];
            int end = buffer.length();
            int j=0;
            int k=0;
            int lineY = originY+(lineHeight+lineGap)*i+lineInterval;
            while(j<end){

                char ch = buffer.charAt(j);
                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    color_1 = Integer.parseInt(colorString, 16);
                    g.setColor(color_1);
                    color_2 = color_1^0xffffff;
                    j += 8;
                }else{

                    if(((ch>='0')&&(ch<='9'))||((ch>='a')&&(ch<='z'))||((ch>='A')&&(ch<='Z'))){

                        int lineX = originX+k*(charWidth+charGap)+centerOffset+actualCharGap;
                        g.setColor(color_2);
                        // Four copies offset by one pixel in each direction form the outline; the
                        // main glyph is drawn last, on top.
                        g.drawChar(ch, lineX-1, lineY,0);
                        g.drawChar(ch, lineX+1, lineY,0);
                        g.drawChar(ch, lineX, lineY-1,0);
                        g.drawChar(ch, lineX, lineY+1,0);
                        g.setColor(color_1);
                        g.drawChar(ch, lineX, lineY,0);
                    }else{

                        int lineX = originX+k*(charWidth+charGap)+actualCharGap;
                        g.setColor(color_2);
                        g.drawChar(ch, lineX-1, lineY,0);
                        g.drawChar(ch, lineX+1, lineY,0);
                        g.drawChar(ch, lineX, lineY-1,0);
                        g.drawChar(ch, lineX, lineY+1,0);
                        g.setColor(color_1);
                        g.drawChar(ch, lineX, lineY,0);
                    }
                    k++;
                    j++;
                }
            }
        }
    }

    // Draws the page letter by letter; returns false while the page is not fully revealed yet.
    public boolean drawReveal(Graphics g,int pageIndex,int letterIndex){

        int linesPerPage = (height-lineGap)/(lineHeight+lineGap);
        int actualCharGap = (width-charGap)%(charWidth+charGap)/2+charGap;
        int lineInterval = (height-lineGap)%(lineHeight+lineGap)/2+lineGap;
        g.setFont(font);

        int startLineIndex = pageIndex*linesPerPage;
        if(startLineIndex >= lines.length) return true;
        // letterIndex is zero-based, so letterIndex 0 reveals one glyph; tags do not count as
        // letters.
        int totalLetters = letterIndex+1;
        int color_1 = g.getColor();
        for(int i=0;i<startLineIndex;i++){

            StringBuffer buffer = lines[i];
            int end = buffer.length();
            int j=0;
            while(j<end){

                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    color_1 = Integer.parseInt(colorString, 16);
                    j+=8;
                }else
                    j++;
            }
        }
        int color_2 = color_1^0xffffff;
        for(int i=0;(startLineIndex+i<lines.length)&&(i<linesPerPage);i++){

            StringBuffer buffer = lines[startLineIndex+i];
            int end = buffer.length();
            int j=0;
            int k=0;
            int lineY = originY+(lineHeight+lineGap)*i+lineInterval;
            while(j<end){

                char ch = buffer.charAt(j);
                if((buffer.charAt(j) == '{')&&(end-j>7)&&(buffer.charAt(j+7) == '}')){

                    String colorString = buffer.toString().substring(j+1,j+7);
                    color_1 = Integer.parseInt(colorString, 16);
                    g.setColor(color_1);
                    color_2 = color_1^0xffffff;
                    j += 8;
                }else{

                    // Stops as soon as the budget runs out, e.g. letterIndex 4 draws five glyphs
                    // and returns false at the sixth. Reaching the end means every glyph on the
                    // page was drawn.
                    if(--totalLetters<0) return false;
                    if(((ch>='0')&&(ch<='9'))||((ch>='a')&&(ch<='z'))||((ch>='A')&&(ch<='Z'))){

                        int lineX = originX+k*(charWidth+charGap)+centerOffset+actualCharGap;
                        g.setColor(color_2);
                        g.drawChar(ch, lineX-1, lineY,0);
                        g.drawChar(ch, lineX+1, lineY,0);
                        g.drawChar(ch, lineX, lineY-1,0);
                        g.drawChar(ch, lineX, lineY+1,0);
                        g.setColor(color_1);
                        g.drawChar(ch, lineX, lineY,0);
                    }else{

                        int lineX = originX+k*(charWidth+charGap)+actualCharGap;
                        g.setColor(color_2);
                        g.drawChar(ch, lineX-1, lineY,0);
                        g.drawChar(ch, lineX+1, lineY,0);
                        g.drawChar(ch, lineX, lineY-1,0);
                        g.drawChar(ch, lineX, lineY+1,0);
                        g.setColor(color_1);
                        g.drawChar(ch, lineX, lineY,0);
                    }
                    k++;
                    j++;
                }
            }
        }

        return true;
    }

    public int getPageCount(){

        int linesPerPage = (height-lineGap)/(lineHeight+lineGap);
        // Ceiling division: 25 lines at 12 per page gives 3 pages.
        if((lines.length%linesPerPage) == 0)
            return lines.length/linesPerPage;
        else
            return (lines.length/linesPerPage)+1;
    }

    public int getLineCount(){ return lines.length; }

    public int getLinesPerPage(){

        return (height-lineGap)/(lineHeight+lineGap);
    }

    public int getContentHeight(){

        // Height of all lines stacked, without the vertical centring offset.
        return (lineHeight+lineGap)*lines.length;
    }

    public boolean hasText(){ return !(lines == null); }

    public void setBounds(int x, int y, int width, int height){

        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Drops only the layout; metrics and bounds remain until the next layoutText or setBounds.
     */
    public void clear(){ lines = null; }
}

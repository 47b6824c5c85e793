/*
 * Scales an image by nearest-neighbour sampling. The constructor copies the source ARGB pixels
 * once, and toScaledImage builds a new image of the requested size from them, keeping alpha.
 * scalePixels first maps each destination row and column to a source row and column with integer
 * accumulators, then fills the output row by row, copying the previous output row when two rows
 * share a source row.
 */
package com.game.tool;

import javax.microedition.lcdui.Image;

/**
 * 图片缩放
 */
public class ImageScaler{

        /**
         * Row-major ARGB pixels, width values per row.
         */
        public int[] pixels;

        public int width;

        public int height;

        public ImageScaler(Image i) {

                width = i.getWidth();
                height = i.getHeight();
                pixels = new int[width * height];
                i.getRGB(pixels, 0, width, 0, 0, width, height);
        }

        public Image toScaledImage(int w2, int h2) {
                int pixels2[] = scalePixels(pixels, width, height, w2, h2);
                // The true flag keeps the alpha channel of each pixel.
                return Image.createRGBImage(pixels2, w2, h2, true);
        }

        public static int[] scalePixels(int pixels[], int w1, int h1, int w2, int h2) {

                int temppixels[] = new int[h2];
                int widthbuffer[] = new int[w2];
                int sy = 0;
                int dy = 0;
                int srcAcc = 0;
                int dstAcc = 0;
                // Over ey+1 steps, h1 and h2 are added to two accumulators, and sy or dy advances
                // each time its accumulator passes ey, with later steps overwriting earlier ones.
                // Example: h1 4 and h2 2 give ey 4 and map destination rows 0 and 1 to source rows
                // 1 and 3.
                int ey = h1 > h2 ? h1 : h2;

                //目标行对应的源行
                int j;
                for (j = 0; j <= ey; j++) {
                        temppixels[dy] = sy;
                        srcAcc += h1;
                        dstAcc += h2;
                        if (srcAcc > ey) {
                                srcAcc -= ey;
                                sy++;
                        }
                        if (dstAcc > ey) {
                                dstAcc -= ey;
                                dy++;
                        }
                }

                //目标列对应的源列
                int sx = 0;
                int dx = 0;
                srcAcc = 0;
                dstAcc = 0;
                int ex = w1 > w2 ? w1 : w2;

                for (j = 0; j <= ex; j++) {
                        // Same accumulator scheme for columns; the short cast keeps column values
                        // below 32768.
                        widthbuffer[dx] = (short) sx;
                        srcAcc += w1;
                        dstAcc += w2;
                        if (srcAcc > ex) {
                                srcAcc -= ex;
                                sx++;
                        }
                        if (dstAcc > ex) {
                                dstAcc -= ex;
                                dx++;
                        }
                }

                int newpixels[] = new int[w2 * h2];
                int srcptr = 0;
                int destptr = 0;
                int lastsrcy = -1;

                for (int y = 0; y < h2; y++) {
                        // lastsrcy starts at -1, so the first row is always sampled rather than
                        // copied.
                        if (lastsrcy == temppixels[y]) {
                                //与上一行同源，直接复制上一行
                                System.arraycopy(newpixels, destptr - w2, newpixels, destptr, w2);
                        }
                        else {
                                dx = 0;
                                // srcptr marks the start of the source row, and widthbuffer[x]
                                // supplies the column offset within it.
                                srcptr = temppixels[y] * w1;
                                for (int x = 0; x < w2; x++) {
                                        newpixels[destptr + dx] = pixels[srcptr + widthbuffer[x]];
                                        dx++;
                                }
                        }
                        lastsrcy = temppixels[y];
                        destptr += w2;
                }

                return newpixels;
        }
}

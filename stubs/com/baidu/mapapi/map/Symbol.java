// Stand-in for the Baidu map SDK (not served): v2 drawing style of a Graphic.
package com.baidu.mapapi.map;

public class Symbol {
    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public Color() {
        }

        public Color(int argb) {
            alpha = (argb >>> 24) & 0xff;
            red = (argb >> 16) & 0xff;
            green = (argb >> 8) & 0xff;
            blue = argb & 0xff;
        }
    }

    public static class Stroke {
        public int width;
        public Color color;

        public Stroke(int width, Color color) {
            this.width = width;
            this.color = color;
        }
    }

    private Color surfaceColor;
    private int status;
    private int lineWidth;
    private Stroke stroke;

    public void setSurface(Color color, int status, int lineWidth, Stroke stroke) {
        this.surfaceColor = color;
        this.status = status;
        this.lineWidth = lineWidth;
        this.stroke = stroke;
    }
}

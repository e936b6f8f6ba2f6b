package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's XYSeriesRenderer (not served by any registry): how one series is
 * drawn. Nothing is drawn here (a renderer is not rebuilt); the settings are only kept.
 */
public class XYSeriesRenderer {
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    private int color;
    private float lineWidth;

    public static class FillOutsideLine {
        public enum Type {
            BOUNDS_ALL
        }

        private final Type type;
        private int color;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public void addFillOutsideLine(FillOutsideLine line) {
        fillOutsideLines.add(line);
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setShowLegendItem(boolean show) {
        showLegendItem = show;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}

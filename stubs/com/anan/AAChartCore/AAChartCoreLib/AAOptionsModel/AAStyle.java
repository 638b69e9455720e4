// Part of the AAChartCore stand-in (see AAChartView): text style options, kept as given.
package com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AAStyle {
    public String color;
    public String textOutline;
    public Number fontSize;
    public Number lineWidth;

    public AAStyle color(String color) {
        this.color = color;
        return this;
    }

    public AAStyle textOutline(String textOutline) {
        this.textOutline = textOutline;
        return this;
    }

    public AAStyle fontSize(Number fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public AAStyle lineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }
}

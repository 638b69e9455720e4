// Part of the AAChartCore stand-in (see AAChartView): data label options, kept as given.
package com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AADataLabels {
    public String format;

    public AADataLabels format(String format) {
        this.format = format;
        return this;
    }
}

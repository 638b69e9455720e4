// Part of the AAChartCore stand-in (see AAChartView): scrollable plot area options, kept as given.
package com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AAScrollablePlotArea {
    public Integer minWidth;

    public AAScrollablePlotArea minWidth(Integer minWidth) {
        this.minWidth = minWidth;
        return this;
    }
}

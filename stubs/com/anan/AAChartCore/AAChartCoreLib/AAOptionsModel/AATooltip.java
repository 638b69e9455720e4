// Part of the AAChartCore stand-in (see AAChartView): tooltip options, kept as given.
package com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

public class AATooltip {
    public String pointFormat;

    public AATooltip pointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
        return this;
    }
}

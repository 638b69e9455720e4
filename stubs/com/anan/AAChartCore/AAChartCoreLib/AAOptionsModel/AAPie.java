// Part of the AAChartCore stand-in (see AAChartView): a pie series, kept as given.
package com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel;

import com.anan.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;

public class AAPie extends AASeriesElement {
    public String innerSize;

    public AAPie innerSize(String innerSize) {
        this.innerSize = innerSize;
        return this;
    }
}

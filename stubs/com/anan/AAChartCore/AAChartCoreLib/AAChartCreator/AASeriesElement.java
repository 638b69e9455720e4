// Part of the AAChartCore stand-in (see AAChartView): one series, as given.
package com.anan.AAChartCore.AAChartCoreLib.AAChartCreator;

import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AADataLabels;
import com.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AATooltip;

public class AASeriesElement {
    public String name;
    public Object[] data;
    public AADataLabels dataLabels;
    public AATooltip tooltip;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }

    public AASeriesElement dataLabels(AADataLabels dataLabels) {
        this.dataLabels = dataLabels;
        return this;
    }

    public AASeriesElement tooltip(AATooltip tooltip) {
        this.tooltip = tooltip;
        return this;
    }
}

// Part of the AAChartCore stand-in (see AAChartView): what a hover event tells, the point's index and category.
package com.anan.AAChartCore.AAChartCoreLib.AAChartCreator;

public class AAMoveOverEventMessageModel {
    public Long index;
    public String category;
}

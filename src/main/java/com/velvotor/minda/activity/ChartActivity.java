/*
 * Fetches an employee's summary figures from the server for a weekly, monthly or yearly period and
 * draws them as eight line charts. onCreate binds the views, marks the weekly tab and sends the
 * first request; tapping a period tab changes filterDuration and sends the request again. The
 * reply arrives in onTaskCompleted, which parses it into the shared graph object, stores each
 * series' maximum on it and then rebuilds every chart. The maxima must be stored before the charts
 * are built, because each chart's vertical range is taken from them.
 */
package com.velvotor.minda.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.bean.ActivityGraph;
import com.velvotor.minda.bean.CinfoGraph;
import com.velvotor.minda.bean.Graph;
import com.velvotor.minda.bean.OrderGraph;
import com.velvotor.minda.bean.VisitGraph;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to display all the graph
 */

public class ChartActivity extends BaseActivity {

    /**
     * One chart per series, each filled only by its own set...Data method from the lists held in
     * graph.
     */
    private LineChartView visitChart, orderTotalChart, orderQtyChart, orderAmountChart, competitorChart, SPAChart,USPChart,visibilityChart;
    private TextView tvWeekly, tvMonthly, tvYearly;
    /**
     * Holds the parsed series lists and their maxima; created once in onCreate and reused by every
     * later response.
     */
    private Graph graph;

    /**
     * Period code sent as filter_duration: selectTab sets 2 for weekly, 3 for monthly, 4 for
     * yearly and 0 for any other id.
     */
    private int filterDuration = 2;   //default weekly

    //declare LineChartData
    private LineChartData lineData;

    /**
     * Override method onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        // The title comes from a string resource; the up and home flags below show the toolbar's
        // back arrow.
        initToolBar(getString(R.string.text_graph));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvWeekly = (TextView) findViewById(R.id.tvWeekly);
        tvMonthly = (TextView) findViewById(R.id.tvMonthly);
        tvYearly = (TextView) findViewById(R.id.tvYearly);
        visitChart = (LineChartView) findViewById(R.id.visitChart);
        orderTotalChart = (LineChartView) findViewById(R.id.orderTotalChart);
        orderQtyChart= (LineChartView) findViewById(R.id.orderQuantityChart);
        orderAmountChart = (LineChartView) findViewById(R.id.orderAmountChart);

        competitorChart= (LineChartView) findViewById(R.id.competitorChart);
        SPAChart= (LineChartView) findViewById(R.id.SPAChart);
        USPChart = (LineChartView) findViewById(R.id.USPChart);
        visibilityChart= (LineChartView) findViewById(R.id.visibilityChart);



        // The activity itself is the click listener, so all three tabs end up in onClick, which
        // tells them apart by view id.
        tvWeekly.setOnClickListener(this);
        tvMonthly.setOnClickListener(this);
        tvYearly.setOnClickListener(this);
        // Must exist before getSummary, since onTaskCompleted parses straight into it.
        graph = new Graph();
        // Runs before getSummary so that the first request already carries filterDuration 2 and
        // the weekly tab shows as selected.
        selectTab(R.id.tvWeekly);
        getSummary();
    }



    /**
     * Rebuilds all eight charts from graph, each reading the maximum that onTaskCompleted stored
     * just before. Each setter assigns a fresh LineChartData to lineData, so after this call the
     * field holds the data of the last chart built, the USP one.
     */
    private void setChartData() {
        setVisitData();
        setOrderTotalData();
        setOrderAmountData();
        setOrderQuantityData();

        setCinfoData();
        setSPAData();
        setVisbData();
        setUSPData();

    }

    /**
     * Plots total_visb of each activity entry against its position, labelled by activity_on, with
     * a viewport whose height is the stored visibility maximum rounded up to a multiple of 11.
     */
    private void setVisbData() {
        visibilityChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        // Entry i is drawn at x = i, so n entries span x from 0 to n - 1.
        for (int i = 0; i < graph.getListactivityGraph().size(); ++i) {
            float x;
            // x is assigned here and reused for the axis value below, so each label sits exactly
            // under its point.
            arrPointValues.add(new PointValue(x = i, (float) graph.getListactivityGraph().get(i).getTotal_visb()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListactivityGraph().get(i).getActivity_on()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        // Straight segments between points with the area below filled; the same colour is used for
        // both axes.
        objLine.setColor(Color.parseColor("#800080")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#800080"));
        Axis axisY = new Axis().setHasLines(true);
        // Reserves room for Y labels of up to five characters.
        axisY.setMaxLabelChars(5);
        axisY.setName("Visibility Activity");
        axisY.setTextColor(Color.parseColor("#800080"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        visibilityChart.setLineChartData(lineData);
        // Turns off the library's automatic range so that the viewport set below is the one used.
        visibilityChart.setViewportCalculationEnabled(false);

        // Clamps a negative maximum to 0; with an empty activity list getMaxActivity stores
        // Integer.MIN_VALUE, which becomes 0 here, and the loop then leaves it at 0.
        int height = Math.max(graph.getMaxVisb(), 0);

        // Rounds up to the next multiple of 11, for example 25 becomes 33; a value that is already
        // a multiple, such as 22, stays as it is.
        while (height % 11 != 0) {
            height++;
        }
        // Viewport takes left, top, right, bottom: x runs from 0 to the entry count, one past the
        // last index, and y runs from 0 to height.
        Viewport objViewport = new Viewport(0, height, graph.getListactivityGraph().size(), 0);
        visibilityChart.setMaximumViewport(objViewport);
        visibilityChart.setCurrentViewport(objViewport);
        // Only horizontal zoom is allowed, so the rounded vertical range stays fixed while the
        // user zooms.
        visibilityChart.setZoomType(ZoomType.HORIZONTAL);


    }

    /**
     * Same layout as the visibility chart, but it plots total_usp and takes its height from the
     * stored USP maximum.
     */
    private void setUSPData() {

        USPChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListactivityGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListactivityGraph().get(i).getTotal_usp()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListactivityGraph().get(i).getActivity_on()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#F39C12")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#F39C12"));
        Axis axisY = new Axis().setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setName("USP Activity");
        axisY.setTextColor(Color.parseColor("#F39C12"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        USPChart.setLineChartData(lineData);
        USPChart.setViewportCalculationEnabled(false);

        // Negative or empty-list maxima become 0; the loop then rounds up to a multiple of 11,
        // e.g. 7 gives 11.
        int height = Math.max(graph.getMaxUSP(), 0);

        while (height % 11 != 0) {
            height++;
        }
        Viewport objViewport = new Viewport(0, height, graph.getListactivityGraph().size(), 0);
        USPChart.setMaximumViewport(objViewport);
        USPChart.setCurrentViewport(objViewport);
        USPChart.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Same layout as the visibility chart, but it plots total_spa and takes its height from the
     * stored SPA maximum.
     */
    private void setSPAData() {
        SPAChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListactivityGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListactivityGraph().get(i).getTotal_spa()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListactivityGraph().get(i).getActivity_on()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#1A5276")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#1A5276"));
        Axis axisY = new Axis().setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setName("SPA Activity");
        axisY.setTextColor(Color.parseColor("#1A5276"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        SPAChart.setLineChartData(lineData);
        SPAChart.setViewportCalculationEnabled(false);

        // Same clamping and rounding as the other activity charts, e.g. a maximum of 40 gives 44.
        int height = Math.max(graph.getMaxSPA(), 0);

        while (height % 11 != 0) {
            height++;
        }
        Viewport objViewport = new Viewport(0, height, graph.getListactivityGraph().size(), 0);
        SPAChart.setMaximumViewport(objViewport);
        SPAChart.setCurrentViewport(objViewport);
        SPAChart.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Plots total_cinfo of each competitor-info entry against its position, labelled by cinfo_on,
     * with a Y axis that is never shorter than 11.
     */
    private void setCinfoData() {
        competitorChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListCinfoGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListCinfoGraph().get(i).getTotal_cinfo()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListCinfoGraph().get(i).getCinfo_on()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#F7380E")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#F7380E"));
        Axis axisY = new Axis().setHasLines(true);
        // Only four label characters are reserved, narrower than the order charts.
        axisY.setMaxLabelChars(4);
        axisY.setName("Competitor Info");
        axisY.setTextColor(Color.parseColor("#F7380E"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        competitorChart.setLineChartData(lineData);
        competitorChart.setViewportCalculationEnabled(false);
        // Keeps touch gestures on, so the horizontal zoom set below can be used.
        competitorChart.setInteractive(true);

        // Starts at 11 and is raised only when the maximum exceeds 11, so an empty list (maximum
        // Integer.MIN_VALUE) or small counts still get a 0 to 11 axis; e.g. 5 keeps 11, while 12
        // becomes 22.
        int  height = 11;
        if (graph.getMaxCinfo() > 11) {
            height = graph.getMaxCinfo();

            while (height % 11 != 0) {
                height++;
            }

        }
        Viewport objViewport = new Viewport(0, height, graph.getListCinfoGraph().size(), 0);
        competitorChart.setMaximumViewport(objViewport);
        competitorChart.setCurrentViewport(objViewport);
        competitorChart.setZoomType(ZoomType.HORIZONTAL);

    }

    /**
     * Plots totalVisit of each visit entry against its position, labelled by visitOn, using the
     * same minimum height of 11 as the competitor chart.
     */
    private void setVisitData() {

        visitChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListVisiGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListVisiGraph().get(i).getTotalVisit()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListVisiGraph().get(i).getVisitOn()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#800000")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#800000"));
        Axis axisY = new Axis().setHasLines(true);
        axisY.setMaxLabelChars(4);
        axisY.setName("Visit");
        axisY.setTextColor(Color.parseColor("#800000"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        visitChart.setLineChartData(lineData);
        visitChart.setViewportCalculationEnabled(false);

        visitChart.setInteractive(true);

        // Maxima of 11 or less, including the Integer.MIN_VALUE an empty list yields, keep height
        // 11; e.g. 30 rounds up to 33.
        int height = 11;
        if (graph.getMaxVisit() > 11) {
            height = graph.getMaxVisit();

            while (height % 11 != 0) {
                height++;
            }

        }


        Viewport objViewport = new Viewport(0, height, graph.getListVisiGraph().size(), 0);
        visitChart.setMaximumViewport(objViewport);
        visitChart.setCurrentViewport(objViewport);
        visitChart.setZoomType(ZoomType.HORIZONTAL);

    }

    /**
     * Plots totalOrder per order entry, labelled by orderOn, in the library's violet with a height
     * rounded up from the stored order maximum.
     */
    private void setOrderTotalData() {
        orderTotalChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListOrderGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListOrderGraph().get(i).getTotalOrder()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListOrderGraph().get(i).getOrderOn()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(ChartUtils.COLOR_VIOLET).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(ChartUtils.COLOR_VIOLET);
        Axis axisY = new Axis().setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setName("Order");
        axisY.setTextColor(ChartUtils.COLOR_VIOLET);

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        orderTotalChart.setLineChartData(lineData);
        orderTotalChart.setViewportCalculationEnabled(false);

        // A maximum of 0 or below gives height 0; 14 rounds up to 22.
        int height = Math.max(graph.getMaxOrder(), 0);

        while (height % 11 != 0) {
            height++;
        }
        Viewport objViewport = new Viewport(0, height, graph.getListOrderGraph().size(), 0);
        orderTotalChart.setMaximumViewport(objViewport);
        orderTotalChart.setCurrentViewport(objViewport);
        orderTotalChart.setZoomType(ZoomType.HORIZONTAL);

    }

    /**
     * Plots totalOrderAmt per order entry and rounds the height up in steps of 100 instead of 1,
     * since amounts run larger than counts.
     */
    private void setOrderAmountData() {
        orderAmountChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListOrderGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float)graph.getListOrderGraph().get(i).getTotalOrderAmt()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListOrderGraph().get(i).getOrderOn()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#254117")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#254117"));
        Axis axisY = new Axis().setHasLines(true);
        // Six label characters leave room for larger amount figures.
        axisY.setMaxLabelChars(6);
        axisY.setName("Amount");
        axisY.setTextColor(Color.parseColor("#254117"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        orderAmountChart.setLineChartData(lineData);
        orderAmountChart.setViewportCalculationEnabled(false);

        // Negative maxima, including the empty-list Integer.MIN_VALUE, are clamped to 0, which is
        // already a multiple of 11.
        int height = Math.max(graph.getMaxAmt(), 0);

        // Each step of 100 raises the remainder mod 11 by one, so the loop ends within ten steps;
        // e.g. 250 (remainder 8) goes 350, 450, 550 and stops, since 550 is 50 × 11.
        while (height % 11 != 0) {
            height = height + 100;
        }
        Viewport objViewport = new Viewport(0, height, graph.getListOrderGraph().size(), 0);
        orderAmountChart.setMaximumViewport(objViewport);
        orderAmountChart.setCurrentViewport(objViewport);
        orderAmountChart.setZoomType(ZoomType.HORIZONTAL);

    }


    /**
     * Plots totalOrderQty per order entry, labelled by orderOn, with the height from the stored
     * quantity maximum rounded up to a multiple of 11.
     */
    private void setOrderQuantityData() {

        orderQtyChart.setValueSelectionEnabled(false);   //to controll data click behaviour

        List<AxisValue> arrAxisValues = new ArrayList<>();//create list to hold axis values
        List<PointValue> arrPointValues = new ArrayList<>();//create list to hold point values


        for (int i = 0; i < graph.getListOrderGraph().size(); ++i) {
            float x;
            arrPointValues.add(new PointValue(x = i, (float) graph.getListOrderGraph().get(i).getTotalOrderQty()));
            arrAxisValues.add(new AxisValue(x).setLabel(graph.getListOrderGraph().get(i).getOrderOn()));

        }
        Line objLine = new Line(arrPointValues);
        objLine.setHasLabels(true);
        objLine.setColor(Color.parseColor("#0000ff")).setCubic(false).setFilled(true);

        List<Line> arrLine = new ArrayList<>();
        arrLine.add(objLine);

        lineData = new LineChartData(arrLine);

        Axis axisX = new Axis(arrAxisValues);
        axisX.setTextColor(Color.parseColor("#0000ff"));
        Axis axisY = new Axis().setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setName("Quantity");
        axisY.setTextColor(Color.parseColor("#0000ff"));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        orderQtyChart.setLineChartData(lineData);
        orderQtyChart.setViewportCalculationEnabled(false);

        // Same clamp and round-up, e.g. a maximum of 100 becomes 110.
        int height = Math.max(graph.getMaxQty(), 0);

        while (height % 11 != 0) {
            height++;
        }
        Viewport objViewport = new Viewport(0, height, graph.getListOrderGraph().size(), 0);
        orderQtyChart.setMaximumViewport(objViewport);
        orderQtyChart.setCurrentViewport(objViewport);
        orderQtyChart.setZoomType(ZoomType.HORIZONTAL);

    }


    /**
     * Marks exactly one tab as selected and sets the matching period code; the shown callers pass
     * only the three tab ids, so the last branch, which clears all tabs and sets 0, is not reached
     * from them.
     */
    private void selectTab(int id) {
        if (id == R.id.tvWeekly) {
            tvWeekly.setSelected(true);
            tvMonthly.setSelected(false);
            tvYearly.setSelected(false);
            filterDuration = 2;
        } else if (id == R.id.tvMonthly) {
            tvMonthly.setSelected(true);
            tvWeekly.setSelected(false);
            tvYearly.setSelected(false);
            filterDuration = 3;
        } else if (id == R.id.tvYearly) {
            tvYearly.setSelected(true);
            tvWeekly.setSelected(false);
            tvMonthly.setSelected(false);
            filterDuration = 4;
        } else {
            tvYearly.setSelected(false);
            tvWeekly.setSelected(false);
            tvMonthly.setSelected(false);
            filterDuration = 0;
        }
    }


    @Override
    public void onClick(View v) {
        // Views with other ids are ignored; tapping the tab that is already selected still sends a
        // new request.
        int id = v.getId();
        if (id == R.id.tvMonthly || id == R.id.tvWeekly || id == R.id.tvYearly) {
            selectTab(v.getId());
            getSummary();
        }
    }

    /**
     * Sends the summary request with the current filterDuration; the reply comes back through
     * onTaskCompleted with the EMP_GRAPH service code.
     */
    private void getSummary() {
        // Returns without a dialog or request when isInternetAvailable reports no connection, so
        // the charts keep showing their earlier data.
        if (!isInternetAvailable()) {
            return;
        }

        // The dialog stays up until onTaskCompleted removes it.
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> map = new HashMap<>();
        // The endpoint travels in the same map as the request parameters, under the key url.
        map.put("url", Const.SERVICE_URL.EMP_GRAPH);
        // The employee code and device IMEI are read from PreferenceHelper for each request.
        map.put("emp_code", PreferenceHelper.getInstance(this).getEmpCode());
        map.put("filter_duration", String.valueOf(filterDuration));  //filter weekly, monthly or yearly
        map.put("emp_device_imei", PreferenceHelper.getInstance(this).getImei());

        // The activity is passed both as context and as the listener whose onTaskCompleted gets
        // the response.
        new HttpAsyncRequester(this, map, Const.SERVICE_CODE.EMP_GRAPH, this);
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.SERVICE_CODE.EMP_GRAPH:

                // Closes the dialog before the success check, so it goes away on failed responses
                // too.
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    // Empties the order and visit lists before parsing so the new period's entries
                    // are not appended to the old ones.
                    graph.getListOrderGraph().clear();
                    graph.getListVisiGraph().clear();

                    ParsingController.getInstance(this).ParseGraph(response, graph);
                    // The maxima must be stored before setChartData, since every chart's viewport
                    // height is read from them.
                    getMaxOrder();
                    getMaxOrderAmount();
                    getMaxOrderQty();
                    getMaxVisit();
                    getMaxCinfo();
                    getMaxActivity();
                    setChartData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores three maxima from the activity list: SPA, USP and visibility totals, each found by a
     * separate scan.
     */
    private void getMaxActivity() {
        // Starting at Integer.MIN_VALUE lets any value, even a negative one, win, and leaves
        // MIN_VALUE when the list is empty; the chart setters clamp that to 0.
        int SPAHeight= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListactivityGraph().size(); i++) {
            if (graph.getListactivityGraph().get(i).getTotal_spa() > SPAHeight) {
                SPAHeight = graph.getListactivityGraph().get(i).getTotal_spa();
            }
        }

        graph.setMaxSPA(SPAHeight);

        // Same scan over total_usp, e.g. values 3, 9, 4 give 9.
        int USPHeight= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListactivityGraph().size(); i++) {
            if (graph.getListactivityGraph().get(i).getTotal_usp() > USPHeight) {
                USPHeight = graph.getListactivityGraph().get(i).getTotal_usp();
            }
        }

        graph.setMaxUSP(USPHeight);


        // Same scan over total_visb; the result feeds the visibility chart's height.
        int actyHeight= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListactivityGraph().size(); i++) {
            if (graph.getListactivityGraph().get(i).getTotal_visb() > actyHeight) {
                actyHeight = graph.getListactivityGraph().get(i).getTotal_visb();
            }
        }

        graph.setMaxVisb(actyHeight);

    }

    /**
     * Stores the largest total_cinfo, or Integer.MIN_VALUE for an empty list, which setCinfoData
     * treats as below 11 and so keeps 11.
     */
    private void getMaxCinfo() {
        int height= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListCinfoGraph().size(); i++) {
            if (graph.getListCinfoGraph().get(i).getTotal_cinfo() > height) {
                height = graph.getListCinfoGraph().get(i).getTotal_cinfo();
            }
        }
        graph.setMaxCinfo(height);
    }

    /**
     * Stores the largest totalVisit the same way; setVisitData uses it only when it exceeds 11.
     */
    private void getMaxVisit() {
        int height= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListVisiGraph().size(); i++) {
            if (graph.getListVisiGraph().get(i).getTotalVisit() > height) {
                height = graph.getListVisiGraph().get(i).getTotalVisit();
            }
        }
        graph.setMaxVisit(height);
    }


    /**
     * Stores the largest totalOrder, e.g. 2, 8, 5 give 8, which setOrderTotalData rounds up to 11.
     */
    private void getMaxOrder() {
        int height= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListOrderGraph().size(); i++) {
            if (graph.getListOrderGraph().get(i).getTotalOrder() > height) {
                height = graph.getListOrderGraph().get(i).getTotalOrder();
            }
        }
        graph.setMaxOrder(height);
    }


    /**
     * Stores the largest totalOrderQty for the quantity chart's height.
     */
    private void getMaxOrderQty() {
        int height= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListOrderGraph().size(); i++) {
            if (graph.getListOrderGraph().get(i).getTotalOrderQty() > height) {
                height = graph.getListOrderGraph().get(i).getTotalOrderQty();
            }
        }
        graph.setMaxQty(height);

    }

    /**
     * Stores the largest totalOrderAmt, which setOrderAmountData rounds up in steps of 100.
     */
    private void getMaxOrderAmount() {

        int height= Integer.MIN_VALUE;

        for (int i = 0; i < graph.getListOrderGraph().size(); i++) {
            if (graph.getListOrderGraph().get(i).getTotalOrderAmt() > height) {
                height = graph.getListOrderGraph().get(i).getTotalOrderAmt();
            }
        }
        graph.setMaxAmt(height);

    }
}

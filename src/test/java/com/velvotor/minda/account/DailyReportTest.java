package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.ReportActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** The daily report. */
public class DailyReportTest extends AccountTestBase {

    private static ReportActivity openReport() {
        MainHomeActivity home = login();
        click(home, R.id.btnReport);
        ReportActivity report = next(home, ReportActivity.class);
        settle();
        return report;
    }

    private static Calendar yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return day;
    }

    /** Yesterday, first call at 9:30, and the report option. */
    private static void fillReport(ReportActivity report, String option) {
        pickDate(report, R.id.tvDateReport, LocalDate.now().minusDays(1));
        pickTime(report, R.id.tvFristCallTime, 9, 30);
        click(report, R.id.tvSelectReportOption);
        pickInDialog(option);
    }

    @Test
    public void submittedReportIsStoredByTheServer() {
        ReportActivity report = openReport();
        fillReport(report, "Office Work");
        pickTime(report, R.id.tvLastCallTime, 18, 15);
        type(report, R.id.etRemarks, "Stock audit at the depot");
        click(report, R.id.btnSubmit);
        assertEquals(report.getString(R.string.msg_submit_report), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(report::isFinishing);

        assertEquals(report.getString(R.string.text_report_submitted), lastToast());
        assertEquals(1, server.store.table("report").size());
        Map<String, String> stored = server.store.table("report").get(0);
        assertEquals("E1001", stored.get("emp_code"));
        assertEquals("2", stored.get("report_option_id"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(yesterday().getTime()),
                stored.get("report_date"));
        assertEquals("9:30", stored.get("report_first_time"));
        assertEquals("18:15", stored.get("report_last_time"));
        assertEquals("Stock audit at the depot", stored.get("report_remarks"));
    }

    @Test
    public void reportOpenedWithoutNetworkStillTakesADate() {
        MainHomeActivity home = login();
        networkDrops();
        click(home, R.id.btnReport);
        ReportActivity report = next(home, ReportActivity.class);
        settle();
        assertEquals("Network not available", lastToast());
        pickDate(report, R.id.tvDateReport, LocalDate.now().minusDays(1));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(yesterday().getTime()),
                text(report, R.id.tvDateReport));
    }

    @Test
    public void firstCallTimeAloneAsksForTheLastOne() {
        ReportActivity report = openReport();
        fillReport(report, "Market Visit");
        type(report, R.id.etRemarks, "Visited the market");
        click(report, R.id.btnSubmit);
        assertEquals(report.getString(R.string.text_select_last_call_time), lastToast());
        settle();
        assertFalse(report.isFinishing());
        assertTrue(server.store.table("report").isEmpty());
    }
}

/*
 * Part of the stand-in web service (see StubServer): the employee, session and profile endpoints, attendance
 * and leave, and the daily report. Tables: employee, rights, emp_right, attendance_type, attendance,
 * leave_type, leave, report_option, report, setting (seed/account.tsv); the summary and the graph count rows
 * of visit, orders, order_line, comp_info and spa.
 */
package minda.stub;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static minda.stub.Common.DATE_TIME;
import static minda.stub.Common.fileUrl;
import static minda.stub.Common.now;
import static minda.stub.Common.paged;
import static minda.stub.Common.toInt;
import static minda.stub.Common.today;
import static minda.stub.Json.item;
import static minda.stub.Json.items;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        s.register("emp_login.php", AccountEndpoints::login);
        s.register("emp_update_profile.php", AccountEndpoints::updateProfile);
        s.register("emp_logout.php", AccountEndpoints::logout);
        s.register("emp_summary.php", AccountEndpoints::summary);
        s.register("emp_change_pswd.php", AccountEndpoints::changePassword);
        s.register("emp_forgot_password.php", AccountEndpoints::forgotPassword);
        s.register("emp_graph.php", AccountEndpoints::graph);
        s.register("check_attendance_type.php", AccountEndpoints::checkAttendance);
        s.register("attendance_type.php", AccountEndpoints::attendanceTypes);
        s.register("emp_manual_attendance.php", AccountEndpoints::markAttendance);
        s.register("emp_attendance_list.php", AccountEndpoints::attendanceList);
        s.register("leave_type.php", AccountEndpoints::leaveTypes);
        s.register("leave_list.php", AccountEndpoints::leaveList);
        s.register("leave_request.php", AccountEndpoints::leaveRequest);
        s.register("report_option_list.php", AccountEndpoints::reportOptions);
        s.register("report_submit.php", AccountEndpoints::reportSubmit);
    }

    // ---- helpers the trip endpoints share ----

    /** The employee the request's emp_code names, or null when it is unknown or has logged out. */
    static Map<String, String> employee(Request r) {
        Map<String, String> employee = r.store.first("employee", "emp_code", r.get("emp_code"));
        return employee == null || "1".equals(employee.get("logged_out")) ? null : employee;
    }

    /** The failing reply that makes the app drop its session and return to the login screen. */
    static Map<String, Object> loggedOut() {
        Map<String, Object> reply = Json.fail("Your session has ended. Please log in again.");
        reply.put("is_logout", true);
        return reply;
    }

    static String setting(Request r, String name) {
        Map<String, String> row = r.store.first("setting", "name", name);
        return row == null ? "" : row.get("value");
    }

    /** Today's trip of the employee, or null. */
    static Map<String, String> todaysTrip(Request r, String empCode) {
        return r.store.first("trip", "emp_code", empCode, "tdate", today());
    }

    /**
     * The app reads is_travel "N" as "no trip declared today", so login and check_attendance send "Y" once the
     * day's trip is declared; a day declared without travel counts as started and ended at once.
     */
    private static boolean tripEnded(Map<String, String> trip) {
        return trip != null && (trip.get("is_travel").equals("N") || !trip.get("end_time").isEmpty());
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static LocalDate toDate(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The date part of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text, "" when there is none. */
    private static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    private static boolean within(String date, LocalDate from, LocalDate to) {
        return !date.isEmpty() && date.compareTo(from.toString()) >= 0 && date.compareTo(to.toString()) <= 0;
    }

    /** The employee's rows of the table dated within from_date..to_date (all of them unless both are dates). */
    private static List<Map<String, String>> dated(Request r, String empCode, String table, String dateColumn) {
        LocalDate from = toDate(r.get("from_date"));
        LocalDate to = toDate(r.get("to_date"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : r.store.where(table, "emp_code", empCode)) {
            if (from == null || to == null || within(row.get(dateColumn), from, to)) rows.add(row);
        }
        return rows;
    }

    // ---- employee, session, profile ----

    private static Map<String, Object> login(Request r) {
        Map<String, String> employee = r.store.first("employee", "user_name", r.get("emp_username"));
        if (employee == null || !employee.get("password").equals(r.get("emp_password"))) {
            return Json.fail("Invalid username or password");
        }
        if ("0".equals(employee.get("emp_is_enable"))) {
            return Json.fail("Your account is disabled. Please contact your administrator.");
        }
        employee.put("logged_out", "0");
        employee.put("emp_regid", r.get("emp_regid"));
        employee.put("emp_device_imei", r.get("emp_device_imei"));
        employee.put("emp_device_model", r.get("emp_device_model"));
        employee.put("is_gps_on", r.get("is_gps_on"));
        String empCode = employee.get("emp_code");

        Map<String, Object> details = new LinkedHashMap<>();
        details.put("emp_id", Integer.parseInt(employee.get("id")));
        for (String key : new String[]{"emp_name", "emp_code", "emp_sup_code", "emp_dep_code", "emp_dep_name",
                "emp_city", "emp_designation", "emp_dob", "emp_email", "emp_is_enable", "emp_join_date"}) {
            details.put(key, employee.get(key));
        }
        details.put("emp_lat", toDouble(employee.get("emp_lat")));
        details.put("emp_lng", toDouble(employee.get("emp_lng")));
        for (String key : new String[]{"emp_login_type", "emp_leave_date", "emp_level", "emp_mobile", "emp_photo",
                "emp_regid", "emp_state", "emp_zone_code", "emp_zone_name", "emp_type", "emp_bp", "bp_name",
                "bp_address", "bp_city", "bp_phone", "bp_mobile", "bp_email"}) {
            details.put(key, employee.get(key));
        }

        List<Object> rights = new ArrayList<>();
        for (Map<String, String> right : r.store.where("emp_right", "emp_code", empCode)) {
            Map<String, String> named = r.store.first("rights", "rights_id", right.get("rights_id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("rights_id", Integer.parseInt(right.get("rights_id")));
            item.put("rights_name", named == null ? "" : named.get("rights_name"));
            rights.add(item);
        }

        long worked = workedSeconds(r, empCode, today());
        Map<String, Object> attendance = new LinkedHashMap<>();
        attendance.put("hour", (int) (worked / 3600));
        attendance.put("minute", (int) (worked / 60 % 60));
        attendance.put("second", (int) (worked % 60));

        Map<String, String> trip = todaysTrip(r, empCode);
        return Json.ok("Login successful",
                "is_attend", r.store.where("attendance", "emp_code", empCode, "attend_date", today()).isEmpty() ? 0 : 1,
                "attend_date", today(),
                "is_trip_start", trip == null ? 0 : 1,
                "is_trip_end", tripEnded(trip) ? 1 : 0,
                "is_travel", trip == null ? "N" : "Y",
                "location_interval", toInt(employee.get("location_interval"), 60),
                "is_beat_exist", r.store.where("beat", "emp_code", empCode).isEmpty() ? "0" : "1",
                "emp_attendance", attendance,
                "emp_rights", rights,
                "emp_details", details);
    }

    private static Map<String, Object> updateProfile(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        File photo = r.files.get("emp_photo");
        if (photo == null) return Json.fail("Please select a photo");
        employee.put("emp_photo", fileUrl(r, photo));
        return Json.ok("Profile photo updated successfully", "emp_photo", employee.get("emp_photo"));
    }

    private static Map<String, Object> logout(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        employee.put("logged_out", "1");
        for (Map<String, String> row : r.store.where("attendance", "emp_code", employee.get("emp_code"),
                "attend_date", today(), "end_time", "")) {
            row.put("end_time", now());
        }
        return Json.ok("Logged out successfully");
    }

    private static Map<String, Object> changePassword(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        if (!employee.get("password").equals(r.get("old_pswd"))) return Json.fail("Current password is wrong");
        if (r.get("new_pswd").trim().isEmpty()) return Json.fail("Please enter a new password");
        employee.put("password", r.get("new_pswd"));
        return Json.ok("Password changed successfully");
    }

    private static Map<String, Object> forgotPassword(Request r) {
        Map<String, String> employee = r.store.first("employee", "user_name", r.get("emp_username"));
        if (employee == null) return Json.fail("No employee is registered with the user name " + r.get("emp_username"));
        return Json.ok("Your password has been sent to your registered email " + employee.get("emp_email"));
    }

    /** Seconds worked on the date: each attendance session from its start to its end (to now while open). */
    private static long workedSeconds(Request r, String empCode, String date) {
        long seconds = 0;
        for (Map<String, String> row : r.store.where("attendance", "emp_code", empCode, "attend_date", date)) {
            seconds += Duration.between(start(row), end(row)).getSeconds();
        }
        return seconds;
    }

    private static LocalDateTime start(Map<String, String> attendance) {
        return LocalDateTime.parse(attendance.get("start_time"), DATE_TIME);
    }

    /** The session's end; an open one ends now when it is today's, else where it started. */
    private static LocalDateTime end(Map<String, String> attendance) {
        if (!attendance.get("end_time").isEmpty()) return LocalDateTime.parse(attendance.get("end_time"), DATE_TIME);
        return attendance.get("attend_date").equals(today()) ? LocalDateTime.now().withNano(0) : start(attendance);
    }

    // ---- home summary and charts ----

    private static Map<String, Object> summary(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        String empCode = employee.get("emp_code");
        LocalDate today = LocalDate.now();
        LocalDate from = today;
        LocalDate to = today;
        if ("1".equals(r.get("filter_by"))) {
            if (!r.get("from_date").isEmpty()) from = toDate(r.get("from_date"));
            if (!r.get("to_date").isEmpty()) to = toDate(r.get("to_date"));
            if (from == null || to == null || to.isBefore(from)) return Json.fail("Please select a proper date range");
        } else if ("2".equals(r.get("filter_duration"))) {
            from = today.minusDays(6);
        } else if ("3".equals(r.get("filter_duration"))) {
            from = today.withDayOfMonth(1);
        } else if ("4".equals(r.get("filter_duration"))) {
            from = today.withDayOfYear(1);
        }

        // Attendance is told in hours for today alone, else in days with a working attendance type.
        String attendance;
        if (from.equals(today) && to.equals(today)) {
            attendance = String.valueOf(workedSeconds(r, empCode, today.toString()) / 3600);
        } else {
            int days = 0;
            for (Map<String, String> row : r.store.where("attendance", "emp_code", empCode)) {
                Map<String, String> type = r.store.first("attendance_type", "at_id", row.get("at_id"));
                if (within(row.get("attend_date"), from, to) && type != null && toInt(type.get("at_hour"), 0) > 0) {
                    days++;
                }
            }
            attendance = String.valueOf(days);
        }
        int[] orders = orderTotals(r, empCode, from, to);
        return Json.ok("",
                "from_date", from.toString(),
                "to_date", to.toString(),
                "total_attendance", attendance,
                "total_order", String.valueOf(orders[0]),
                "total_order_amount", Math.round(orderAmount(r, empCode, from, to) * 100) / 100.0,
                "total_order_quantity", String.valueOf(orders[1]),
                "total_visit", String.valueOf(completedVisits(r, empCode, from, to)),
                "total_leave", String.valueOf(count(r, "leave", empCode, "leave_date", from, to)),
                "app_version", setting(r, "app_version"));
    }

    /** {number of orders, quantity of their lines} placed by the employee from..to. */
    private static int[] orderTotals(Request r, String empCode, LocalDate from, LocalDate to) {
        int[] totals = new int[2];
        for (Map<String, String> order : r.store.where("orders", "emp_code", empCode)) {
            if (!within(day(order.get("order_datetime")), from, to)) continue;
            totals[0]++;
            for (Map<String, String> line : r.store.where("order_line", "order_id", order.get("id"))) {
                totals[1] += (int) toDouble(line.get("qty"));
            }
        }
        return totals;
    }

    /** The total amount of the orders the employee placed from..to. */
    private static double orderAmount(Request r, String empCode, LocalDate from, LocalDate to) {
        double amount = 0;
        for (Map<String, String> row : r.store.where("orders", "emp_code", empCode)) {
            if (within(day(row.get("order_datetime")), from, to)) amount += toDouble(row.get("total"));
        }
        return amount;
    }

    private static int completedVisits(Request r, String empCode, LocalDate from, LocalDate to) {
        return count(r, "visit", empCode, "start_time", from, to, "status", "completed");
    }

    private static int count(Request r, String table, String empCode, String dateColumn, LocalDate from, LocalDate to,
                             String... columnValues) {
        int found = 0;
        for (Map<String, String> row : r.store.where(table, "emp_code", empCode)) {
            boolean match = within(day(row.get(dateColumn)), from, to);
            for (int i = 0; i < columnValues.length && match; i += 2) {
                match = columnValues[i + 1].equals(row.get(columnValues[i]));
            }
            if (match) found++;
        }
        return found;
    }

    /** Weekly (default): the last 7 days; monthly: each day of this month; yearly: each month of this year. */
    private static Map<String, Object> graph(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        String empCode = employee.get("emp_code");
        LocalDate today = LocalDate.now();
        List<LocalDate[]> periods = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if ("4".equals(r.get("filter_duration"))) {
            for (int month = 1; month <= today.getMonthValue(); month++) {
                LocalDate first = today.withMonth(month).withDayOfMonth(1);
                periods.add(new LocalDate[]{first, first.plusMonths(1).minusDays(1)});
                labels.add(first.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            }
        } else if ("3".equals(r.get("filter_duration"))) {
            for (LocalDate date = today.withDayOfMonth(1); !date.isAfter(today); date = date.plusDays(1)) {
                periods.add(new LocalDate[]{date, date});
                labels.add(String.valueOf(date.getDayOfMonth()));
            }
        } else {
            for (LocalDate date = today.minusDays(6); !date.isAfter(today); date = date.plusDays(1)) {
                periods.add(new LocalDate[]{date, date});
                labels.add(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            }
        }
        List<Object> visits = new ArrayList<>();
        List<Object> orders = new ArrayList<>();
        List<Object> cinfo = new ArrayList<>();
        List<Object> activity = new ArrayList<>();
        for (int i = 0; i < periods.size(); i++) {
            LocalDate from = periods.get(i)[0];
            LocalDate to = periods.get(i)[1];
            String label = labels.get(i);

            Map<String, Object> visit = new LinkedHashMap<>();
            visit.put("visit_on", label);
            visit.put("total_visit", completedVisits(r, empCode, from, to));
            visits.add(visit);

            int[] totals = orderTotals(r, empCode, from, to);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_on", label);
            order.put("total_order", totals[0]);
            order.put("total_order_qty", totals[1]);
            order.put("total_order_amt", (int) Math.round(orderAmount(r, empCode, from, to)));
            orders.add(order);

            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cinfo_on", label);
            info.put("total_cinfo", count(r, "comp_info", empCode, "date", from, to));
            cinfo.add(info);

            // USP activities are SPA type 6, visibility activities type 7, the rest SP activities.
            int all = count(r, "spa", empCode, "start_date", from, to);
            int usp = count(r, "spa", empCode, "start_date", from, to, "spa_type_id", "6");
            int visibility = count(r, "spa", empCode, "start_date", from, to, "spa_type_id", "7");
            Map<String, Object> spa = new LinkedHashMap<>();
            spa.put("activity_on", label);
            spa.put("total_spa", all - usp - visibility);
            spa.put("total_usp", usp);
            spa.put("total_visb", visibility);
            activity.add(spa);
        }
        return Json.ok("", "visit_graph", visits, "order_graph", orders, "cinfo_graph", cinfo,
                "activity_graph", activity);
    }

    // ---- attendance ----

    private static Map<String, Object> checkAttendance(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        Map<String, String> attendance = r.store.first("attendance", "emp_code", employee.get("emp_code"),
                "attend_date", today());
        Map<String, String> trip = todaysTrip(r, employee.get("emp_code"));
        return Json.ok("",
                "at_id", attendance == null ? "0" : attendance.get("at_id"),
                "is_trip_start", trip == null ? 0 : 1,
                "is_trip_end", tripEnded(trip) ? 1 : 0,
                "is_travel", trip == null ? "N" : "Y");
    }

    private static Map<String, Object> attendanceTypes(Request r) {
        if (employee(r) == null) return loggedOut();
        return Json.ok("", "attendance_type", items(r.store.table("attendance_type"), "at_id", "at_type", "at_hour"));
    }

    private static Map<String, Object> markAttendance(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        Map<String, String> type = r.store.first("attendance_type", "at_id", r.get("at_id"));
        if (type == null) return Json.fail("Please select an attendance type");
        String empCode = employee.get("emp_code");
        if (r.store.first("attendance", "emp_code", empCode, "attend_date", today()) != null) {
            return Json.ok("Attendance is already marked for today");
        }
        Map<String, String> row = r.row("emp_code", "at_id");
        row.put("attend_date", today());
        row.put("start_time", now());
        // Only a worked type (hours above 0) opens a session; a full day's leave or a holiday ends as it starts.
        row.put("end_time", toInt(type.get("at_hour"), 0) > 0 ? "" : row.get("start_time"));
        r.store.insert("attendance", row);
        return Json.ok("Attendance marked successfully");
    }

    /** Days with attendance, newest first, each with its sessions; paged by day, filtered by from_date..to_date. */
    private static Map<String, Object> attendanceList(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        Map<String, List<Map<String, String>>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, String> row : dated(r, employee.get("emp_code"), "attendance", "attend_date")) {
            days.computeIfAbsent(row.get("attend_date"), key -> new ArrayList<>()).add(row);
        }
        return paged(r, new ArrayList<>(days.entrySet()), "attendance_list", day -> {
            List<Object> sessions = new ArrayList<>();
            for (Map<String, String> row : day.getValue()) {
                LocalDateTime start = start(row);
                LocalDateTime end = end(row);
                long seconds = Duration.between(start, end).getSeconds();
                sessions.add(item("attend_start_time", start.format(DATE_TIME),
                        "attend_end_time", end.format(DATE_TIME), "hour", (int) (seconds / 3600),
                        "minute", (int) (seconds / 60 % 60), "second", (int) (seconds % 60)));
            }
            return item("attendance_date", day.getKey(), "attendance_details", sessions);
        });
    }

    // ---- leave ----

    private static Map<String, Object> leaveTypes(Request r) {
        if (employee(r) == null) return loggedOut();
        return Json.ok("", "leave_type", items(r.store.table("leave_type"), "leave_type_id", "leave_type"));
    }

    /** One leave row per day from leave_from_date to leave_to_date. */
    private static Map<String, Object> leaveRequest(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        if (r.store.first("leave_type", "leave_type_id", r.get("leave_type_id")) == null) {
            return Json.fail("Please select a leave type");
        }
        LocalDate from = toDate(r.get("leave_from_date"));
        LocalDate to = toDate(r.get("leave_to_date"));
        if (from == null || to == null || to.isBefore(from)) return Json.fail("Please select a proper date range");
        if (!r.get("leave_session").matches("[012]")) return Json.fail("Please select the leave session");
        if (r.get("leave_reason").trim().isEmpty()) return Json.fail("Please enter a reason");
        String empCode = employee.get("emp_code");
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            if (r.store.first("leave", "emp_code", empCode, "leave_date", date.toString()) != null) {
                return Json.fail("Leave is already requested for " + date);
            }
        }
        String requested = now();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            Map<String, String> row = r.row("emp_code", "leave_type_id", "leave_session", "leave_reason");
            row.put("leave_date", date.toString());
            row.put("request_datetime", requested);
            row.put("approved_datetime", "");
            row.put("is_approved", "0");
            r.store.insert("leave", row);
        }
        return Json.ok("Leave request submitted successfully");
    }

    private static Map<String, Object> leaveList(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        List<Map<String, String>> rows = dated(r, employee.get("emp_code"), "leave", "leave_date");
        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("leave_date")).reversed());
        return paged(r, rows, "leave_list", row -> {
            Map<String, String> type = r.store.first("leave_type", "leave_type_id", row.get("leave_type_id"));
            return item("leave_id", row.get("id"), "leave_type", type == null ? "" : type.get("leave_type"),
                    "leave_type_id", row.get("leave_type_id"), "leave_date", row.get("leave_date"),
                    "leave_session", toInt(row.get("leave_session"), 0), "leave_reason", row.get("leave_reason"),
                    "request_datetime", row.get("request_datetime"),
                    "approved_datetime", row.get("approved_datetime"),
                    "is_approved", toInt(row.get("is_approved"), 0));
        });
    }

    // ---- daily report ----

    private static Map<String, Object> reportOptions(Request r) {
        if (employee(r) == null) return loggedOut();
        return Json.ok("", "report_max_days", toInt(setting(r, "report_max_days"), 0),
                "report_option_list", items(r.store.table("report_option"), "report_opt_id", "report_option"));
    }

    private static Map<String, Object> reportSubmit(Request r) {
        Map<String, String> employee = employee(r);
        if (employee == null) return loggedOut();
        if (r.store.first("report_option", "report_opt_id", r.get("report_option_id")) == null) {
            return Json.fail("Please select a report option");
        }
        if (toDate(r.get("report_date")) == null) return Json.fail("Please select the report date");
        if (r.get("report_remarks").trim().isEmpty()) return Json.fail("Please enter remarks");
        Map<String, String> row = r.row("emp_code", "report_option_id", "report_date", "report_first_time",
                "report_last_time", "report_remarks");
        row.put("submitted", now());
        r.store.insert("report", row);
        return Json.ok("Report submitted successfully");
    }
}

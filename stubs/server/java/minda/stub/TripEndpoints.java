/*
 * Part of the stand-in web service (see StubServer): trips and vehicles, the reverse geocoding of a fix, and
 * the background location and GPS reports. Tables: vehicle (seed/trip.tsv), trip, emp_location, gps_status;
 * addresses name the nearest customer (table customer).
 */
package minda.stub;

import java.io.File;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static minda.stub.Common.fileUrl;
import static minda.stub.Common.now;
import static minda.stub.Common.toInt;
import static minda.stub.Common.today;
import static minda.stub.Json.item;

final class TripEndpoints {
    private TripEndpoints() {
    }

    static void register(StubServer s) {
        s.register("emp_vehicle.php", TripEndpoints::vehicles);
        s.register("add_emp_vehicle.php", TripEndpoints::addVehicle);
        s.register("get_addrs_lat_lng.php", TripEndpoints::address);
        s.register("emp_start_trip.php", TripEndpoints::startTrip);
        s.register("get_current_date_trip_details.php", TripEndpoints::tripDetails);
        s.register("emp_end_trip.php", TripEndpoints::endTrip);
        s.register("emp_location_update_new.php", TripEndpoints::location);
        s.register("emp_offline_location.php", TripEndpoints::location);
        s.register("emp_gps_status.php", TripEndpoints::gpsStatus);
    }

    private static Double toDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static Map<String, Object> vehicles(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : r.store.where("vehicle", "emp_code", employee.get("emp_code"),
                "vtype", r.get("vtype"))) {
            list.add(item("emp_vid", row.get("id"), "vregid", row.get("vregid")));
        }
        return Json.ok("", "list", list);
    }

    private static Map<String, Object> addVehicle(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        if (!r.get("vtype").matches("2W|4W")) return Json.fail("Please Select Vehicle Type");
        String number = r.get("vregid").trim();
        if (number.isEmpty()) return Json.fail("Please enter the vehicle number");
        for (Map<String, String> row : r.store.where("vehicle", "emp_code", employee.get("emp_code"))) {
            if (row.get("vregid").equalsIgnoreCase(number)) return Json.fail("Vehicle number already exist.");
        }
        Map<String, String> row = r.row("emp_code", "vtype");
        row.put("vregid", number);
        r.store.insert("vehicle", row);
        return Json.ok("Vehicle added successfully");
    }

    /** The coordinates, and the nearest customer that has a location, with its address and city. */
    private static Map<String, Object> address(Request r) {
        if (AccountEndpoints.employee(r) == null) return AccountEndpoints.loggedOut();
        Double lat = toDouble(r.get("lat"));
        Double lng = toDouble(r.get("lng"));
        if (lat == null || lng == null || lat == 0 && lng == 0) return Json.fail("Location not available");
        Map<String, String> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, String> customer : r.store.table("customer")) {
            Double custLat = toDouble(customer.get("cust_lat"));
            Double custLng = toDouble(customer.get("cust_lng"));
            if (custLat == null || custLng == null || custLat == 0 && custLng == 0) continue;
            double distance = (custLat - lat) * (custLat - lat) + (custLng - lng) * (custLng - lng);
            if (distance < best) {
                best = distance;
                nearest = customer;
            }
        }
        String address = String.format("%.5f, %.5f", lat, lng);
        if (nearest != null) {
            address += ", near " + nearest.get("cust_name");
            for (String key : new String[]{"cust_address", "cust_city"}) {
                String part = nearest.get(key);
                if (part != null && !part.isEmpty()) address += ", " + part;
            }
        }
        return Json.ok("", "address", address);
    }

    private static Map<String, Object> startTrip(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        String empCode = employee.get("emp_code");
        if (AccountEndpoints.todaysTrip(r, empCode) != null) return Json.fail("Trip is already started for today");
        if (!r.get("is_travel").matches("Y|N")) return Json.fail("Please Select Travel Today");
        if (r.get("is_travel").equals("Y") && !r.get("travel_by").matches("P|T")) {
            return Json.fail("Please Select Travel by");
        }
        Map<String, String> trip = r.row("emp_code", "is_travel", "travel_by", "travel_type", "vtype", "emp_vid",
                "start_trip_km", "lat", "lng", "start_trip_addrs");
        trip.put("vregid", "");
        trip.put("start_trip_photo", "");
        if (r.get("travel_by").equals("P")) {
            if (!r.get("travel_type").matches("L|O")) return Json.fail("Please Select Travel Type");
            Map<String, String> vehicle = r.store.first("vehicle", "id", r.get("emp_vid"), "emp_code", empCode);
            if (vehicle == null || !vehicle.get("vtype").equals(r.get("vtype"))) {
                return Json.fail("Please Select Vehicle Number");
            }
            int km = toInt(r.get("start_trip_km"), -1);
            if (km < 0) return Json.fail("Please enter a valid ODO meter reading");
            File photo = r.files.get("start_trip_photo");
            if (photo == null) return Json.fail("Please Select ODO Meter Photo");
            trip.put("start_trip_km", String.valueOf(km));
            trip.put("vregid", vehicle.get("vregid"));
            trip.put("start_trip_photo", fileUrl(r, photo));
        }
        trip.put("tdate", today());
        trip.put("start_trip_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        trip.put("end_time", "");
        r.store.insert("trip", trip);
        return Json.ok("Trip started successfully");
    }

    private static Map<String, Object> tripDetails(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        Map<String, String> trip = AccountEndpoints.todaysTrip(r, employee.get("emp_code"));
        if (trip == null) return Json.fail("No trip is started today");
        Map<String, Object> details = new LinkedHashMap<>();
        for (String key : new String[]{"tdate", "start_trip_time", "travel_type", "travel_by", "vtype", "vregid",
                "start_trip_km", "start_trip_photo"}) {
            details.put(key, trip.get(key));
        }
        return Json.ok("", "trip_details", details);
    }

    /** Ends today's trip; for a personal vehicle the kilometres are the end reading less the start reading. */
    private static Map<String, Object> endTrip(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        Map<String, String> trip = AccountEndpoints.todaysTrip(r, employee.get("emp_code"));
        if (trip == null) return Json.fail("No trip is started today");
        if (!trip.get("end_time").isEmpty()) return Json.fail("Trip is already ended for today");
        String message = "Trip ended successfully";
        if (trip.get("travel_by").equals("P")) {
            int end = toInt(r.get("end_trip_km"), -1);
            int start = Integer.parseInt(trip.get("start_trip_km"));
            if (end <= start) {
                return Json.fail("Please enter an ODO meter reading above the start reading " + start);
            }
            File photo = r.files.get("end_trip_photo");
            if (photo == null) return Json.fail("Please select End trip ODO meter Photo");
            trip.put("end_trip_km", String.valueOf(end));
            trip.put("total_km", String.valueOf(end - start));
            trip.put("end_trip_photo", fileUrl(r, photo));
            message += ". Total " + (end - start) + " km";
        }
        trip.put("end_lat", r.get("lat"));
        trip.put("end_lng", r.get("lng"));
        trip.put("end_trip_addrs", r.get("end_trip_addrs"));
        trip.put("end_time", now());
        return Json.ok(message);
    }

    /** Stores the fix and makes it the employee's last known position. */
    private static Map<String, Object> location(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        Map<String, String> row = r.row("emp_code", "emp_lat", "emp_lng", "device_battery", "device_signal",
                "is_gps_on", "emp_device_imei", "location_accuracy");
        row.put("datetime", now());
        r.store.insert("emp_location", row);
        employee.put("emp_lat", r.get("emp_lat"));
        employee.put("emp_lng", r.get("emp_lng"));
        employee.put("is_gps_on", r.get("is_gps_on"));
        return Json.ok("Location updated");
    }

    /** Stores the on/off report and keeps it as the employee's GPS state. */
    private static Map<String, Object> gpsStatus(Request r) {
        Map<String, String> employee = AccountEndpoints.employee(r);
        if (employee == null) return AccountEndpoints.loggedOut();
        Map<String, String> row = r.row("emp_code", "is_gps_on", "emp_device_imei");
        row.put("datetime", now());
        r.store.insert("gps_status", row);
        employee.put("is_gps_on", r.get("is_gps_on"));
        return Json.ok("GPS status updated");
    }
}

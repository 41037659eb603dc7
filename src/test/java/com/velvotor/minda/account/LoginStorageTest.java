package com.velvotor.minda.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.bean.EmpRight;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.db.DBAdapter;
import com.velvotor.minda.utils.PreferenceHelper;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** What the login reply leaves on the phone (ParsingController.parseLogin, DBAdapter, PreferenceHelper). */
public class LoginStorageTest extends AccountTestBase {

    @Test
    public void loginReplyIsStoredOnThePhone() {
        MainHomeActivity home = login();

        Employee stored = new DBAdapter(home).getUser();
        assertEquals(1, stored.getEmpId());
        assertEquals("E1001", stored.getEmpCode());
        assertEquals("Rahul Sharma", stored.getEmpName());
        assertEquals("rahul.sharma@example.com", stored.getEmpEmail());
        assertEquals("Sales Officer", stored.getEmpDesignation());
        assertEquals("9800000001", stored.getEmpMobile());
        assertEquals("West", stored.getEmpZoneName());
        assertEquals(18.5204, stored.getEmpLat(), 1e-9);
        List<Integer> rights = new ArrayList<>();
        for (EmpRight right : stored.getEmpRightList()) rights.add(right.getRightId());
        assertEquals(List.of(5, 6, 7, 8, 9, 10), rights);

        PreferenceHelper preferences = PreferenceHelper.getInstance(home);
        assertEquals(1, preferences.getUserId());
        assertEquals("E1001", preferences.getEmpCode());
        assertTrue(preferences.isPassword("rahul@123"));
        assertFalse("the password is kept in plain text", preferences.getPassword().contains("rahul@123"));
        assertEquals("2", preferences.getEMP_Type());
        assertEquals(60, preferences.getLocationInterval());
        assertEquals(LocalDate.now().toString(), preferences.getattend_date());
        assertEquals("a1b2c3d4e5f60718", preferences.getImei());
    }
}

package com.velvotor.minda.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.activity.PriceDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The price list, and sharing it as a PDF or as text. */
public class PriceListTest extends OrderTestBase {

    /** Opens Price List and picks the group and category: the home screen showing the items. */
    private static MainHomeActivity priceList(String group, String category) {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_price_list");
        pick(home, R.id.tvSelectGroup, group);
        pick(home, R.id.tvSelectCategory, category);
        waitUntilLoaded();
        return home;
    }

    private static Intent share(MainHomeActivity home, String how) {
        shadowOf(home).clickMenuItem(R.id.action_share);
        tapRow(alert().getListView(), how);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theCategorysPricesAndAnItemsDetailShow() {
        MainHomeActivity home = priceList("Lighting", "Head Lamp");
        ListView list = home.findViewById(R.id.listViewPriceList);
        assertEquals("Head Lamp 12V HL-100 Rs. 450.00 \nHead Lamp 24V HL-200 Rs. 1250.00 \n", rows(list));

        tapRow(list, "Head Lamp 24V");

        PriceDetailActivity detail = next(home, PriceDetailActivity.class);
        assertEquals("HL-200", ((TextView) detail.findViewById(R.id.tvCode)).getText().toString());
        assertEquals("1250.00", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("5", ((TextView) detail.findViewById(R.id.tvQty)).getText().toString());
    }

    @Test
    public void sharedAsAPdfFileOfTheItems() throws Exception {
        // as on a phone, the public Downloads folder lies in the external storage the FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        MainHomeActivity home = priceList("Lighting", "Head Lamp");

        Intent send = share(home, "Share as PDF");

        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvotor.minda.provider", pdf.getAuthority());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                pdf.getLastPathSegment());
        assertTrue(file.getName().startsWith("Lighting_Head Lamp_"));
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("Group: Lighting Category: Head Lamp"));
        // PDF text strings escape their parentheses
        assertTrue(content.contains("(Head Lamp 12V \\(HL-100\\)  ) Tj"));
        assertTrue(content.contains("(Head Lamp 24V \\(HL-200\\)  ) Tj"));
        assertTrue(content.contains("Rs. 1250.00"));
    }

    @Test
    public void sharedAsTextOfTheItems() {
        MainHomeActivity home = priceList("Lighting", "Tail Lamp");

        Intent send = share(home, "Share as Text");

        assertEquals("text/plain", send.getType());
        assertEquals("=====Price List====\n\nTail Lamp Assembly (TL-100)  - 320.50\n\n=====================\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareBeforeACategoryDoesNothing() {
        MainHomeActivity home = login();
        openDrawerFragment(home, "fragment_price_list");
        pick(home, R.id.tvSelectGroup, "Lighting");
        waitUntilLoaded();

        shadowOf(home).clickMenuItem(R.id.action_share);
        tapRow(alert().getListView(), "Share as PDF");
        settle();

        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

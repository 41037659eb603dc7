package com.velvotor.minda.order;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerProductItemsActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.robolectric.shadows.ShadowDialog;

/** The steps a user takes on the way to an order, shared by the order jobs' tests, and the lists they read. */
abstract class OrderTestBase extends JobTestBase {

    /** The visit's ordering screen, once it has loaded. */
    static CustomerOrderingActivity ordering(CustomerVisitActivity visit) {
        click(visit, R.id.tvOrdering);
        CustomerOrderingActivity ordering = next(visit, CustomerOrderingActivity.class);
        waitUntilLoaded();
        return ordering;
    }

    /** On the ordering screen: picks the group and the category. */
    static void pickGroupAndCategory(CustomerOrderingActivity ordering, String group, String category) {
        pick(ordering, R.id.tvSelectGroup, group);
        pick(ordering, R.id.tvSelectCategory, category);
    }

    /** Gets the records of the picked group and category: the product screen with its items. */
    static CustomerProductItemsActivity products(CustomerOrderingActivity ordering) {
        click(ordering, R.id.btnGetRecords);
        CustomerProductItemsActivity items = next(ordering, CustomerProductItemsActivity.class);
        waitUntilLoaded();
        return items;
    }

    /** Taps the quantity of the item's row and enters the quantity. */
    static void quantity(CustomerProductItemsActivity items, String itemName, String quantity) {
        ListView list = items.findViewById(R.id.listViewProductItem);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(row(list, i), itemName)) {
                row(list, i).findViewById(R.id.tvItemQuantity).performClick();
                ((EditText) alert().findViewById(R.id.etEnterQuantity)).setText(quantity);
                pressDialogButton(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("no item " + itemName);
    }

    /** Adds the items with a quantity to the cart, picking the distributor if one is given: the cart screen. */
    static CustomerOrderCartActivity addToCart(CustomerProductItemsActivity items, String distributor) {
        click(items, R.id.btnAddToCart);
        waitUntilLoaded();
        if (distributor != null) pickInDialog(distributor);
        return next(items, CustomerOrderCartActivity.class);
    }

    /** Places the cart's order with the remark. */
    static void place(CustomerOrderCartActivity cart, String remark) {
        click(cart, R.id.btnPlaceOrder);
        ((EditText) alert().findViewById(R.id.etEnterOrderRemark)).setText(remark);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntilLoaded();
    }

    /** Orders 3 Head Lamp 12V for Shree Auto during a visit, up to the cart. */
    static CustomerOrderCartActivity orderDuringVisit(MainHomeActivity home) {
        CustomerVisitActivity visit = startVisit(home, "Retailer", "Pune City", "Shree Auto", "Face to Face");
        CustomerOrderingActivity ordering = ordering(visit);
        pickGroupAndCategory(ordering, "Lighting", "Head Lamp");
        CustomerProductItemsActivity items = products(ordering);
        quantity(items, "Head Lamp 12V", "3");
        return addToCart(items, "Pune Distributors");
    }

    /** The view of row i of the list, as the adapter makes it. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** The texts of the list's rows, one line each. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(row(list, i))).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The alert dialog shown last. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog)) fail("no alert dialog, but " + dialog);
        return (AlertDialog) dialog;
    }
}

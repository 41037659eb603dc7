package com.velvotor.minda.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotor.minda.JobTestBase;
import com.velvotor.minda.R;
import com.velvotor.minda.activity.CustomerOrderCartActivity;
import com.velvotor.minda.activity.CustomerOrderingActivity;
import com.velvotor.minda.activity.CustomerProductItemsActivity;
import com.velvotor.minda.activity.CustomerVisitActivity;
import com.velvotor.minda.activity.MainHomeActivity;

import org.robolectric.shadows.ShadowDialog;

/** The steps a user takes on the way to an order, shared by the order jobs' tests. */
abstract class OrderTestBase extends JobTestBase {

    /** Runs the main looper until the app's progress dialog is gone, i.e. the server's replies are in. */
    static void loaded() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return true;
        });
    }

    /** Starts a face-to-face visit to the customer through the drawer's Customer Visit (J14). */
    static CustomerVisitActivity startVisit(MainHomeActivity home, String type, String territory, String customer) {
        Ui.drawer(home, "fragment_customer");
        loaded();
        pickCustomer(home, type, territory, customer);
        Ui.pick("Face to Face");
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, CustomerVisitActivity.class);
    }

    /** On the customer picker (Customer Visit, Phone Order): picks type and territory, then taps the customer. */
    static void pickCustomer(MainHomeActivity home, String type, String territory, String customer) {
        click(home, R.id.tvSelectCustomer);
        Ui.pick(type);
        loaded();
        click(home, R.id.tvSelectTerritory);
        Ui.pick(territory);
        loaded();
        Ui.tapRow(home.findViewById(R.id.listViewRetailer), customer);
    }

    /** On the ordering screen: picks the group and the category. */
    static void pickGroupAndCategory(CustomerOrderingActivity ordering, String group, String category) {
        loaded();
        click(ordering, R.id.tvSelectGroup);
        Ui.pick(group);
        loaded();
        click(ordering, R.id.tvSelectCategory);
        Ui.pick(category);
    }

    /** Gets the records of the picked group and category: the product screen with its items. */
    static CustomerProductItemsActivity products(CustomerOrderingActivity ordering) {
        click(ordering, R.id.btnGetRecords);
        CustomerProductItemsActivity items = next(ordering, CustomerProductItemsActivity.class);
        loaded();
        return items;
    }

    /** Taps the quantity of the item's row and enters the quantity. */
    static void quantity(CustomerProductItemsActivity items, String itemName, String quantity) {
        ListView list = items.findViewById(R.id.listViewProductItem);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.shows(Ui.row(list, i), itemName)) {
                Ui.row(list, i).findViewById(R.id.tvItemQuantity).performClick();
                ((EditText) Ui.alert().findViewById(R.id.etEnterQuantity)).setText(quantity);
                Ui.press(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("no item " + itemName);
    }

    /** Adds the items with a quantity to the cart, picking the distributor if one is given: the cart screen. */
    static CustomerOrderCartActivity addToCart(CustomerProductItemsActivity items, String distributor) {
        click(items, R.id.btnAddToCart);
        loaded();
        if (distributor != null) Ui.pick(distributor);
        return next(items, CustomerOrderCartActivity.class);
    }

    /** Places the cart's order with the remark. */
    static void place(CustomerOrderCartActivity cart, String remark) {
        click(cart, R.id.btnPlaceOrder);
        ((EditText) Ui.alert().findViewById(R.id.etEnterOrderRemark)).setText(remark);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        loaded();
    }

    /** Orders 3 Head Lamp 12V for Shree Auto during a visit, up to the cart (J20). */
    static CustomerOrderCartActivity orderDuringVisit(MainHomeActivity home) {
        CustomerVisitActivity visit = startVisit(home, "Retailer", "Pune City", "Shree Auto");
        click(visit, R.id.tvOrdering);
        CustomerOrderingActivity ordering = next(visit, CustomerOrderingActivity.class);
        pickGroupAndCategory(ordering, "Lighting", "Head Lamp");
        CustomerProductItemsActivity items = products(ordering);
        quantity(items, "Head Lamp 12V", "3");
        return addToCart(items, "Pune Distributors");
    }
}

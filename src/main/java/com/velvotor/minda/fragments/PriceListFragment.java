/*
 * Runs a price list screen where the user picks an item group, then a category within it, and sees
 * the matching products. The product list can be filtered with a search query, opened in a detail
 * screen, or shared. Each pick sends an HTTP request through HttpAsyncRequester with this fragment
 * as the callback, and onTaskCompleted parses the reply into the fragment's lists and refreshes
 * the views. A new group clears the chosen category and the loaded products, so the steps run in
 * the order group, category, products. Sharing builds plain text or a PDF from the loaded
 * products; the PDF is laid out on a worker thread, then written and shared on the UI thread.
 */
package com.velvotor.minda.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;

import com.velvotor.minda.R;
import com.velvotor.minda.activity.PriceDetailActivity;
import com.velvotor.minda.adapter.DrawerAdapter;
import com.velvotor.minda.adapter.PriceListAdapter;
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.components.SelectCategoryDialog;
import com.velvotor.minda.dialog.ChoiceDialog;
import com.velvotor.minda.layout.pdfwriter.PDFWriter;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.HttpAsyncRequester;
import com.velvotor.minda.utils.AppLog;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listViewProductItem;

    private TextView tvSelectCategory;

    private TextView tvSelectGroup;

    /**
     * Groups from the last group reply, offered by the group picker dialog; parseGroup fills it
     * after it is cleared.
     */
    private ArrayList<Category> listGroup;

    /**
     * Categories for the selected group, refilled on each category reply and cleared whenever a
     * new group is picked.
     */
    private ArrayList<Category> listCategory;

    /**
     * Remains null until the user picks a group. While it is null, the category picker does not
     * open and createPdf does nothing.
     */
    private Category selectedGroup;

    private Category selectedCategory;

    /**
     * Products shown in the list and used for both kinds of share. The list is refilled in place,
     * followed by notifyDataSetChanged on the adapter.
     */
    private ArrayList<ItemProduct> listProductItems;

    private PriceListAdapter adapter;
/**
 * Logo decoded on the PDF worker thread and recycled on the UI thread after the file is written.
 */
Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_list, container, false);
        tvSelectGroup = (TextView) view.findViewById(R.id.tvSelectGroup);
        tvSelectCategory = (TextView) view.findViewById(R.id.tvSelectCategory);
        tvSelectGroup.setOnClickListener(this);
        tvSelectCategory.setOnClickListener(this);
        listViewProductItem = (ListView) view.findViewById(R.id.listViewPriceList);
        // Taps on product rows reach onItemClick below, which opens the detail screen.
        listViewProductItem.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists and adapter are created before getGroup runs, because its reply clears and
        // fills these lists in onTaskCompleted.
        listGroup = new ArrayList<>();
        listCategory = new ArrayList<>();
        listProductItems = new ArrayList<>();
        adapter = new PriceListAdapter(activity, listProductItems);
        listViewProductItem.setAdapter(adapter);
        getGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        int position = activity.getItemPositionInDrawer("fragment_price_list");
        // A position of 0 leaves the drawer's current highlight unchanged.
        if (position != 0) {
            DrawerAdapter.selectedItem = position;
        }
        // Needed so that onCreateOptionsMenu is called and the search and share actions appear.
        setHasOptionsMenu(true);
        activity.getSupportActionBar().setTitle(getString(R.string.text_pricelist));
    }

    private void getGroup() {
        // With no connection, no request is made and no progress dialog is shown, so the group
        // list stays empty.
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ITEM_GROUP);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        // The reply arrives in onTaskCompleted under the ITEM_GROUP code, and the progress dialog
        // is removed there.
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.ITEM_GROUP, this);
    }

    private void getCategory(String groupName) {
        if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ITEM_CATEGORY);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        // The server filters categories by the group name sent here, so the reply belongs to the
        // group that was just picked.
        params.put("item_group", groupName);
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.ITEM_CATEGORY, this);
    }

    private void getProductItem() {
        if (selectedCategory == null || selectedGroup == null) {
        } else if (!activity.isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ITEM_LIST);
        params.put("emp_code", PreferenceHelper.getInstance(activity).getEmpCode());
        // Both the group and the category names go into the request, so the product list matches
        // the two pickers.
        params.put("item_group", selectedGroup.getName());
        params.put("item_category", selectedCategory.getName());
        params.put("emp_device_imei", PreferenceHelper.getInstance(activity).getImei());
        new HttpAsyncRequester(activity, params, Const.SERVICE_CODE.ITEM_LIST, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectGroup:
                new SelectCategoryDialog(activity, getString(R.string.text_select_group), listGroup) {
                    @Override
                    public void onItemClick(Category item) {
                        // Picking a group clears the old category and its entries before loading
                        // new ones, so a category from the previous group cannot be combined with
                        // the new group.
                        selectedGroup = item;
                        tvSelectGroup.setText(item.getName());
                        tvSelectGroup.setSelected(true);
                        selectedCategory = null;
                        listCategory.clear();
                        tvSelectCategory.setText(getString(R.string.text_select_category));
                        tvSelectCategory.setSelected(false);
                        getCategory(selectedGroup.getName());
                        dismiss();
                    }
                }.show();
                break;
            case R.id.tvSelectCategory:
                // The category picker needs a group first, since listCategory is filled only after
                // a group reply.
                if (selectedGroup == null) {
                    return;
                }
                new SelectCategoryDialog(activity, getString(R.string.text_select_category), listCategory) {
                    @Override
                    public void onItemClick(Category item) {
                        selectedCategory = item;
                        tvSelectCategory.setText(item.getName());
                        tvSelectCategory.setSelected(true);
                        // Choosing a category starts the product request. The matching reply
                        // replaces listProductItems.
                        getProductItem();
                        dismiss();
                    }
                }.show();
                break;
        }
    }

    private MenuItem menuItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pricelist, menu);
        menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        if (null != searchView) {
            searchView.setIconified(true);
            searchView.setQueryHint(getString(R.string.text_search_product));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters the adapter on each keystroke. Submitting returns false, so the
                    // SearchView's default submit handling still runs.
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            // The expanded search field may grow to the toolbar's measured width.
            searchView.setMaxWidth(activity.toolbar.getMeasuredWidth());
            ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(R.drawable.icon_search_big);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                showShareDiaog();
                break;
        }
        // Returns true for every menu item, including ones not matched by the switch.
        return true;
    }

    private void shareAsText() {
        // The "0.00" pattern always gives two decimals, for example 12.5 becomes "12.50".
        DecimalFormat mFormat = new DecimalFormat("0.00");
        StringBuilder builder = new StringBuilder("=====Price List====\n\n");
        for (int i = 0; i < listProductItems.size(); i++) {
            builder.append(listProductItems.get(i).getItemName() + " ");
            builder.append("(" + listProductItems.get(i).getItemCode() + ") ");
            Float itemMRP = Float.parseFloat(listProductItems.get(i).getItemMrp());
            // Prices below 0.01, for example "0", are written as "N/A" instead of a number.
            if (itemMRP < 0.01) {
                builder.append("N/A");
            } else {
                builder.append(" - " + mFormat.format(itemMRP));
            }
            builder.append("\n\n=====================\n\n");
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Price List");
        // Request code 111 is shared with the PDF share. Both go through an app chooser.
        startActivityForResult(Intent.createChooser(sharingIntent, "Share app using..."), 111);
    }

    /**
     * Builds a PDF price list of the loaded items in the background, writes it to the
     * downloads folder and shares it.
     */
    private void createPdf() {
        if (selectedCategory == null || selectedGroup == null) {
            return;
        }
        // The page size is 612 by 936 points. The coordinates below count up from the bottom of
        // the page, so text with a larger y sits higher on the page.
        final PDFWriter mPDFWriter = new PDFWriter(612, 936);
        mPDFWriter.setFont("Type1", "Times-Roman");
        Utils.showCustomeProgressDialog(activity, "Creating pdf", false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                DecimalFormat mFormat = new DecimalFormat("0.00");
                final StringBuilder builder = new StringBuilder();
                String head = "Group: " + selectedGroup.getName() + " Category: " + selectedCategory
                        .getName();
                // The header holds a logo, a title and the group and category line. The product
                // rows then start below them at y 720.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_uno);
                mPDFWriter.addImage(230, 840, bitmap);
                mPDFWriter.addText(220, 800, 20, "====Price List====");
                mPDFWriter.addText(200, 760, 18, head);
                // Rows step down 30 points. On the first page rows sit at 720, 690 and so on down
                // to 60, which is 23 rows. After the row at 60, y becomes 30, which is 40 or less,
                // so a new page starts at 866 and holds 28 rows, from 866 down to 56.
                int y = 720;
                for (int i = 0; i < listProductItems.size(); i++) {
                    builder.append(listProductItems.get(i).getItemName() + " ");
                    builder.append("(" + listProductItems.get(i).getItemCode() + ") ");
                    // The price check and format match shareAsText, except that the PDF puts the
                    // price in its own column at x 515 with an "Rs. " prefix.
                    Float itemMRP = Float.parseFloat(listProductItems.get(i).getItemMrp());
                    String strMrp = "";
                    if (itemMRP < 0.01) {
                        strMrp = "N/A";
                    } else
                        strMrp = mFormat.format(itemMRP);

                    mPDFWriter.addText(10, y, 15, listProductItems.get(i).getItemName() + " (" +
                            listProductItems.get(i).getItemCode() + ")  ");
                    mPDFWriter.addText(515, y, 15, "Rs. " + strMrp);
                    y = y - 30;
                    if (y <= 40) {
                        mPDFWriter.newPage();
                        y = 866;
                    }
                }
                // asString gives the whole document as text. It is written out as ISO-8859-1 so
                // that each character becomes a single byte in the file.
                final String content = mPDFWriter.asString();
                AppLog.log("Uno Minda", content.toString());
                // Writing the file, removing the progress dialog and sharing all happen back on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = selectedGroup.getName() + "_" + selectedCategory.getName()
                                + "_" + System.currentTimeMillis() + ".pdf";
                        String mPath = outputToFile(name, content, "ISO-8859-1");
                        Utils.removeCustomeProgressDialog();
                        // The logo is recycled here, after asString has run, once the PDF content
                        // no longer needs it.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        // A null path means the write failed, so the user gets a toast instead of
                        // a share chooser.
                        if (mPath != null) {
                            share(mPath);
                        } else {
                            Utils.showToast(activity, "Could not create pdf");
                        }
                    }
                });

            }
        }).start();
    }

    private String outputToFile(String fileName, String pdfContent, String encoding) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // If the public Downloads folder is missing and cannot be created, this throws instead of
        // returning null.
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            throw new RuntimeException("Could not create download folder");
        }
        File newFile = new File(downloadDir, fileName);

        // The target sits in the public Downloads directory under the given file name, and any
        // existing file with that name is overwritten.
        Log.i("PDF", "Writing file to " + newFile);
        try {
            // createNewFile returns false when the file already exists, and the stream then opens
            // it anyway. IO errors are logged, and null is returned instead of the path.
            newFile.createNewFile();
            try {
                FileOutputStream pdfFile = new FileOutputStream(newFile);
                try {
                    // The file holds the content encoded in the given charset, and the stream is
                    // closed in the finally block even when the write fails.
                    pdfFile.write(pdfContent.getBytes(encoding));
                } finally {
                    pdfFile.close();
                }
            } catch (FileNotFoundException e) {
                Log.w("PDF", e);
                return null;
            }
        } catch (IOException e) {
            Log.w("PDF", e);
            return null;
        }
        String mFilePath = newFile.getAbsolutePath();
        return mFilePath;
    }

    /**
     * Handles the responses of the group (6), category (7) and item list (9) requests.
     *
     * @param serviceUrl   Response of the server.
     * @param requestIndex Request Index of every request.
     */
    @Override
    public void onTaskCompleted(String serviceUrl, int requestIndex) {
        // Replies that arrive while the fragment is not visible are dropped without touching the
        // lists or views.
        if (!isVisible()) {
            return;
        }
        switch (requestIndex) {
            case Const.SERVICE_CODE.ITEM_GROUP:
                Utils.removeCustomeProgressDialog();
                // A group reply resets the whole chain: groups, categories, products and the
                // category selection. The chosen group itself is kept.
                listGroup.clear();
                listCategory.clear();
                listProductItems.clear();
                adapter.notifyDataSetChanged();
                tvSelectCategory.setSelected(false);
                tvSelectCategory.setText(getString(R.string.text_select_category));
                selectedCategory = null;
                if (ParsingController.getInstance(activity).isSucess(serviceUrl)) {
                    ParsingController.getInstance(activity).parseGroup(serviceUrl, listGroup);
                }
                break;
            case Const.SERVICE_CODE.ITEM_CATEGORY:
                Utils.removeCustomeProgressDialog();
                // A category reply clears the products and the category label, because any earlier
                // products belonged to another group or category.
                listCategory.clear();
                listProductItems.clear();
                adapter.notifyDataSetChanged();
                tvSelectCategory.setText(getString(R.string.text_select_category));
                tvSelectCategory.setSelected(false);
                if (ParsingController.getInstance(activity).isSucess(serviceUrl)) {
                    ParsingController.getInstance(activity).parseCategory(serviceUrl, listCategory);
                }
                break;
            case Const.SERVICE_CODE.ITEM_LIST:
                Utils.removeCustomeProgressDialog();
                // The product list is cleared even when the reply is not a success, so a failed
                // request shows an empty list.
                listProductItems.clear();
                if (ParsingController.getInstance(activity).isSucess(serviceUrl)) {
                    ParsingController.getInstance(activity).parseProductItems(serviceUrl, listProductItems);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Validate all the field .
     */

    public boolean isValidate() {
        // Only the first missing choice is reported. With neither a group nor a category chosen,
        // only the group message is shown.
        String msg = null;
        if (selectedGroup == null) {
            msg = getString(R.string.msg_please_select_group);
        } else if (selectedCategory == null) {
            msg = getString(R.string.msg_please_select_category);
        }
        if (msg == null) {
            return true;
        } else {
            Utils.showToast(activity, msg);
            return false;
        }
    }

    private void share(String mPath) {
        Uri uri = Uri.parse(mPath);
        File mFile = new File(mPath);
        // FileProvider turns the file into a content URI. The authority string has to match the
        // provider that the app declares.
        Uri apkURI = FileProvider.getUriForFile(activity, "com.velvotor.minda.provider", mFile);
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Intent.ACTION_SEND);
        // The read grant lets the app chosen in the chooser open the PDF through the content URI.
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        mIntent.putExtra(android.content.Intent.EXTRA_STREAM, apkURI);
        mIntent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(mIntent, "Share..."), 111);
    }

    private void showShareDiaog() {
        new ChoiceDialog(activity, R.string.text_choose_option, R.array.share_opt) {
            @Override
            public void onDialogItemClicked(DialogInterface dialog, int witchButton) {
                switch (witchButton) {
                    case 0:
                        // With no products loaded, the tap is ignored and the dialog stays open.
                        // The same holds for option 1.
                        if (listProductItems.size() == 0) {
                            return;
                        }
                        // Option index 0 of the share_opt array exports a PDF and index 1 shares
                        // plain text. The order depends on that array.
                        createPdf();
                        dialog.dismiss();
                        break;
                    case 1:
                        if (listProductItems.size() == 0) {
                            return;
                        }
                        shareAsText();
                        dialog.dismiss();
                        break;
                }
            }
        }.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, PriceDetailActivity.class);
        // The position comes from the adapter, so while a search filter is active the item is
        // looked up among the adapter's current rows.
        intent.putExtra("price_detail", adapter.getItem(position));
        startActivity(intent);
    }
}

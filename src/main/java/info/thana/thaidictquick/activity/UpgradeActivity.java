package info.thana.thaidictquick.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import info.thana.thaidictquick.R;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.dialog.PopupDialog;
import app.lang.BillingManager;

/**
 * In-app products in the order BillingManager lists them; a tap buys the product through the store.
 * A product shows its store title and price once the store has sent its details, and a check mark
 * once its purchase flag is set.
 */
public class UpgradeActivity extends BaseActivity implements BillingManager.BillingListener, AdapterView.OnItemClickListener {

    ListView listView;
    List<String> productIds;
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    private void onBackClick(View v) { onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        TextView title = (TextView) findViewById(R.id.textview);
        title.setText(getString(R.string.upgrade));

        productIds = BillingManager.getProductIds();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadRows();

        // The caller may name one product (for example "no_ads"); it starts selected.
        int index = productIds.indexOf(getIntent().getStringExtra(BillingManager.idTag));
        if (index >= 0) listView.setItemChecked(index, true);

        // Registered before the query so its result reaches this screen.
        BillingManager.billingListener = this;
        BillingManager.querySkuDetails();
    }

    @Override
    public void onDestroy() {
        // Cleared only if still this screen, so a newer screen that registered keeps its listener.
        if (BillingManager.billingListener == this) BillingManager.billingListener = null;
        super.onDestroy();
    }

    private void loadRows() {
        rows.clear();
        for (String id : productIds) {
            String row = id;
            for (SkuDetails details : BillingManager.skuDetailsCache) {
                // Without cached details a row shows the bare product id.
                if (details.getSku().equals(id)) row = details.getTitle() + "  " + details.getPrice();
            }
            // The flags are those BillingManager writes for a completed purchase.
            if (prefs.getBoolean(id, false)) row = "✔ " + row;
            rows.add(row);
        }
        // rows is the adapter's own list, so refilling it in place and notifying redraws the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Without the store's details for the product (no connection to the store) nothing is bought
     * and a message says so.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows are built in productIds order, so the position indexes it directly.
        String productId = productIds.get(position);
        for (SkuDetails details : BillingManager.skuDetailsCache) {
            if (details.getSku().equals(productId)) {
                BillingManager.requestPurchaseCheck();
                BillingManager.launchBillingFlow(details, this);
                return;
            }
        }
        new PopupDialog(this, null, BillingManager.describeResponseCode(-1), "OK").show();
    }

    @Override
    public void onSkuDetailsResult(Integer code) {
        // Rebuilt on the main thread, where the adapter's list must change, whatever thread calls
        // back.
        runOnUiThread(() -> loadRows());
    }

    @Override
    public void onPurchasesResult(Integer code) {
        runOnUiThread(() -> loadRows());
    }

    @Override
    public void onPurchaseUpdate(Integer code) {
        runOnUiThread(() -> loadRows());
    }
}

package com.fendeza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fendeza.pro.R;

import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.ItemSource;
import app.barlist.ui.ViewUtils;
import app.screens.ToolbarActivity;

/**
 * Editor of a custom ingredient: a new one, one named in advance, or an existing one to edit.
 */
public class NewBarItemActivity extends ToolbarActivity {
    public static final String EXTRA_BAR_ITEM_ID = "barItemId";
    public static final String EXTRA_LABEL = "label";

    /** The edited item; null for a new one. */
    private BarItem barItem;
    private EditText nameView;
    private EditText descriptionView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewBarItemActivity.class));
    }

    public static void startEdit(Context context, BarItem barItem) {
        context.startActivity(new Intent(context, NewBarItemActivity.class).putExtra(EXTRA_BAR_ITEM_ID, barItem.id));
    }

    public static void startWithLabel(Context context, String label) {
        context.startActivity(new Intent(context, NewBarItemActivity.class).putExtra(EXTRA_LABEL, label));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_bar_item);
        // When this finds no item, the screen creates a new one.
        barItem = appContainer.getDataSource().getBarItem(getIntent().getStringExtra(EXTRA_BAR_ITEM_ID));
        setupToolbar(getString(barItem == null ? R.string.menu_new_bar_item : R.string.barlist_item_edit));
        nameView = findViewById(R.id.nameEdit);
        descriptionView = findViewById(R.id.descriptionEdit);
        // Fields are filled only on first creation; after recreation the EditTexts bring back
        // their own text.
        if (savedInstanceState == null && barItem != null) {
            nameView.setText(barItem.label);
            descriptionView.setText(barItem.getDescription());
        } else if (savedInstanceState == null) {
            nameView.setText(getIntent().getStringExtra(EXTRA_LABEL));
        }
        findViewById(R.id.saveButton).setOnClickListener(v -> save());
    }

    /** Saves through CookBook (its listeners store the item) and closes the screen. */
    private void save() {
        String label = nameView.getText().toString().trim();
        // A name that is empty after trimming keeps the screen open and saves nothing.
        if (label.isEmpty()) {
            ViewUtils.flashErrorBackground(this, nameView, getString(R.string.name_not_valid));
            return;
        }
        // Copying the edited item keeps its id and other fields; only label, description and
        // source are replaced.
        BarItem.Builder builder = barItem == null ? new BarItem.Builder() : new BarItem.Builder(barItem);
        // An edited stock item becomes a custom one under the same id, which is what gets stored.
        builder.setLabel(label).withDescription(descriptionView.getText().toString().trim()).setSource(ItemSource.CUSTOM);
        CookBook cookBook = appContainer.getDataSource();
        if (barItem == null) {
            cookBook.createBarItem(builder);
        } else {
            // Editing goes through updateBarItem under the old id, so the item is replaced rather
            // than duplicated.
            cookBook.updateBarItem(barItem.id, builder);
        }
        finish();
    }
}

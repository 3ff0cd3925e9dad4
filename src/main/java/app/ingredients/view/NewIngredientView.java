/*
 * A form row for entering one recipe ingredient: a bar item name with autocomplete, an amount, a
 * unit spinner, optional and garnish checkboxes, and a list of substitute items. The constructor
 * inflates the layout and wires the listeners. getIngredient validates the inputs against the data
 * source in shoppingData and builds an Ingredient, while setIngredient fills the fields from an
 * existing one. Each substitute row carries its bar item id as its view tag, and saving, restoring
 * and getIngredient all read that tag. Instance state is kept in SavedState instead of in the
 * child views.
 */
package app.ingredients.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendeza.activities.NewBarItemActivity;
import com.fendeza.pro.R;

import com.afollestad.materialdialogs.MaterialDialog;
import f.d.a.c.e.n.w.b;
import com.google.common.base.Strings;
import app.backup.AccountManager;
import app.screens.BarListAdapter;
import app.bar.model.QuantityString;
import app.bar.model.Ingredient;
import app.bar.model.BarItem;
import app.settings.GeneralSettings;
import app.barlist.ui.ViewUtils;
import app.barlist.ui.CachedItemNameResolver;
import app.barlist.ui.BarItemUiHelper;
import app.telemetry.RecipeComparators;
import app.telemetry.Fraction;
import app.telemetry.Provider;
import app.telemetry.ErrorReporter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NewIngredientView extends LinearLayout {

    public static final String TAG = NewIngredientView.class.getSimpleName();

    /**
     * Supplies the units, the bar items and the metric setting used throughout this view.
     */
    public final AccountManager shoppingData;
    public final View convertToOzButton;
    public final View addBarItemButton;
    public final ArrayAdapter<String> barItemAdapter;

    /**
     * Holds everything the form needs to rebuild itself. writeToParcel and the Parcel constructor
     * must keep the same field order: two strings, the unit position, the two flags as ints, then
     * the substitute id list.
     */
    public static class SavedState extends BaseSavedState {
        public final String barItemName, amount;
        public final int unitPosition;
        public final boolean optional, garnish;
        public final List<String> substitutes;

        public SavedState(Parcelable superState, String barItemName, String amount, int unitPosition, boolean optional, boolean garnish, List<String> substitutes) {
            super(superState);
            this.barItemName = barItemName;
            this.amount = amount;
            this.unitPosition = unitPosition;
            this.optional = optional;
            this.garnish = garnish;
            this.substitutes = substitutes;
        }

        public SavedState(Parcel source) {
            super(source);
            this.barItemName = source.readString();
            this.amount = source.readString();
            this.unitPosition = source.readInt();
            // Booleans travel as ints, with 1 for true and 0 for false, matching writeToParcel.
            this.optional = source.readInt() == 1;
            this.garnish = source.readInt() == 1;
            this.substitutes = new ArrayList<String>();
            source.readStringList(this.substitutes);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.barItemName);
            out.writeString(this.amount);
            out.writeInt(this.unitPosition);
            out.writeInt(this.optional ? 1 : 0);
            out.writeInt(this.garnish ? 1 : 0);
            out.writeStringList(this.substitutes);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private TextView getAmountView() {
        return (TextView) findViewById(R.id.amount);
    }

    private AutoCompleteTextView getBarItemView() {
        return (AutoCompleteTextView) findViewById(R.id.barItem);
    }

    private CheckBox getGarnishView() {
        return (CheckBox) findViewById(R.id.ingredientGarnish);
    }

    private CheckBox getOptionalView() {
        return (CheckBox) findViewById(R.id.ingredientOptional);
    }

    private LinearLayout getSubstitutesContainer() {
        return (LinearLayout) findViewById(R.id.substitutesContainer);
    }

    private Spinner getUnitView() {
        return (Spinner) findViewById(R.id.unit);
    }

    public NewIngredientView(Context context, final AccountManager shoppingData) {
        super(context);
        this.shoppingData = shoppingData;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.new_ingredient, this, true);

        // Setup spinner
        final TextView amountView = getAmountView();
        final AutoCompleteTextView barItemView = getBarItemView();
        final List<QuantityString> units = shoppingData.getDataSource().getUnits();
        final Spinner unitView = getUnitView();
        // Labels each unit in the plural form that matches the current amount, so the spinner
        // reads correctly next to the number.
        final ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(getContext(), R.layout.amount_spinner_item) {
            @Override
            public int getCount() {
                return units.size();
            }

            @Override
            public String getItem(int position) {
                // Only whole numbers are parsed, so an amount like "1.5" or an empty field falls
                // back to a count of 1.
                int count = 1;
                try {
                    count = Integer.parseInt(amountView.getText().toString());
                } catch (NumberFormatException e) {
                }
                return units.get(position).forCount(count);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitView.setAdapter(unitAdapter);

        // Preselects "ml" when the metric setting is on and "oz" otherwise; if no unit has that
        // key, the first unit stays selected.
        String unitKey = this.shoppingData.state.getBoolean(GeneralSettings.useMetricSystem) ? "ml" : "oz";
        int unitPos = 0;
        for (int i = 0 ; i < units.size() ; i++) {
            if (units.get(i).key.equals(unitKey)) {
                unitPos = i;
                break;
            }
        }
        unitView.setSelection(unitPos);

        unitView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                QuantityString selectedUnit = shoppingData.getDataSource().getUnits().get(pos);
                boolean isMetric = shoppingData.state.getBoolean(GeneralSettings.useMetricSystem);
                // The convert button is offered only when the user picks ml while the app is set
                // to non-metric units.
                if ("ml".equals(selectedUnit.key) && !isMetric) {
                    convertToOzButton.setVisibility(View.VISIBLE);
                } else {
                    convertToOzButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                convertToOzButton.setVisibility(View.GONE);
            }
        });

        // Update unit amounts when amount is changed
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Forces the spinner to call getItem again, so unit labels follow the typed count (for
            // example, switching between singular and plural).
            @Override
            public void afterTextChanged(Editable s) {
                unitAdapter.notifyDataSetChanged();
            }
        });

        convertToOzButton = findViewById(R.id.convertToOzButton);
        // Converts a valid ml amount to ounces. For 60 ml: 60 / 29.5735 ≈ 2.029, giving a whole
        // part of 2 and a remainder of about 0.029. The remainder goes through b.a, and the sum is
        // rounded to two significant digits before it is written back. The oz unit is then
        // selected, and the button is hidden.
        convertToOzButton.setOnClickListener(v -> {
            BigDecimal amount = getValidAmount();
            if (amount == null) {
                // Invalid or non-positive amounts leave the field unchanged.
                return;
            }
            float ounce = 29.5735f;
            float ozQty = amount.floatValue() / ounce;
            int baseOz = (int)ozQty;
            float fraction = ozQty - baseOz;
            Fraction fractOz = b.a(fraction);
            BigDecimal converted = new BigDecimal(baseOz + fractOz.value);
            // Two significant digits with HALF_UP: for example, 1.333 becomes 1.3 and 12.7 becomes
            // 13.
            BigDecimal rounded = converted.round(new MathContext(2, RoundingMode.HALF_UP));
            getAmountView().setText(rounded.toPlainString());
            for (int i = 0 ; i < units.size() ; i++) {
                if ("oz".equals(units.get(i).key)) {
                    getUnitView().setSelection(i);
                    break;
                }
            }
            convertToOzButton.setVisibility(GONE);
            amountView.requestFocus();
        });

        addBarItemButton = findViewById(R.id.addNewBarItemButton);
        addBarItemButton.setOnClickListener(v -> {
            // Opens the new bar item screen with the typed text as its label.
            NewBarItemActivity.startWithLabel(getContext(), barItemView.getText().toString());
        });

        View addSubstituteButton = findViewById(R.id.addSubstituteButton);
        addSubstituteButton.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.add_substitute_dialog_title);
            builder.customView(R.layout.choose_substitute, false);
            final MaterialDialog dialog = builder.build();
            ListView listView = dialog.getCustomView().findViewById(R.id.substituteList);

            final EditText filterView = dialog.getCustomView().findViewById(R.id.substituteFilter);

            // Builds the substitute list from a name-sorted copy of all bar items. A filter
            // shorter than two characters, after trimming, shows everything. Otherwise it keeps
            // the items whose lowercased label contains the filter as a substring.
            Provider<List<BarItem>> itemProvider = () -> {
                String filter = filterView.getText().toString().trim().toLowerCase();
                ArrayList<BarItem> allItems = new ArrayList(shoppingData.getDataSource().getBarItems());
                Collections.sort(allItems, RecipeComparators.BY_NAME);
                if (Strings.isNullOrEmpty(filter)) {
                    return allItems;
                } else if (filter.length() < 2) {
                    return allItems;
                }
                ArrayList<BarItem> filteredItems = new ArrayList<>(10);
                for (BarItem item : allItems) {
                    if (item.label.toLowerCase().contains(filter)) {
                        filteredItems.add(item);
                    }
                }
                return filteredItems;
            };
            BarListAdapter adapter = new BarListAdapter(getContext(), itemProvider, new BarItemUiHelper(getContext(), shoppingData, new CachedItemNameResolver(getContext(), shoppingData), false, false, false, "ShoppingList"), "SubstituteList");
            adapter.update();
            listView.setAdapter(adapter);
            // Picking a row adds it as a substitute row and closes the dialog; a null item is
            // ignored.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                BarItem chosenSubstitute = (BarItem) parent.getItemAtPosition(position);
                if (chosenSubstitute == null) {
                    return;
                }
                b.b(TAG, "Chosen substitute: " + chosenSubstitute.id);
                addSubstituteView(chosenSubstitute);
                dialog.dismiss();
            });

            // Filter bar items when user types some characters in the filter view
            filterView.addTextChangedListener(new SubstituteFilterWatcher(NewIngredientView.this, adapter));

            dialog.show();
        });

        barItemAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line);
        barItemView.setAdapter(barItemAdapter);
        // Filling the adapter here also sets the initial visibility of the add-item button.
        reloadBarItemNames();
        barItemView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAddBarItemButton();
            }
        });
        // Accept the highlighted suggestion when pressing the "next" button
        barItemView.setOnEditorActionListener((v, actionId, event) -> onBarItemEditorAction(barItemView, v, actionId, event));
    }

    static boolean onBarItemEditorAction(final AutoCompleteTextView barItemView, TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // A negative list selection means no suggestion is highlighted, so the typed text
                // is left as is.
                if (barItemView.getListSelection() < 0) {
                    return false;
                }
                ListAdapter adapter = barItemView.getAdapter();
                Object choice = adapter.getItem(barItemView.getListSelection());
                if (choice instanceof String) {
                    barItemView.setText((String) choice);
                }
        }
        return false;
    }

    /**
     * Replaces the autocomplete suggestions with the current bar item labels in name order. It
     * then re-checks the add button, because a newly created item may now match the typed label.
     */
    public void reloadBarItemNames() {
        ArrayList<BarItem> barItems = new ArrayList(shoppingData.getDataSource().getBarItems());
        Collections.sort(barItems, RecipeComparators.BY_NAME);

        int size = barItems.size();
        String[] barItemNames = new String[size];
        for (int i = 0 ; i < size ; i++) {
            barItemNames[i] = barItems.get(i).label;
        }
        barItemAdapter.clear();
        barItemAdapter.addAll(barItemNames);

        refreshAddBarItemButton();
    }

    /**
     * Child views do not save their own state; this view's SavedState carries it instead. This
     * stops children with the same ids in several such rows from overwriting each other in the
     * shared container.
     */
    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Returns null, after showing an error on the offending field, when the label matches no bar
     * item or the amount is not a positive number. The label match is case-insensitive and ignores
     * surrounding spaces on both sides, and the first match wins.
     */
    public Ingredient getIngredient() {
        final String barItemLabel = getBarItemView().getText().toString();
        BarItem barItem = null;
        String tmp = barItemLabel.trim().toLowerCase();
        for (BarItem e : shoppingData.getDataSource().getBarItems()) {
            if (e.label.trim().toLowerCase().equals(tmp)) {
                barItem = e;
                break;
            }
        }
        if (barItem == null) {
            ViewUtils.showFieldError(getContext(), getBarItemView(), getResources().getString(R.string.ingredient_label_not_valid, barItemLabel));
            return null;
        }

        final BigDecimal amount = getValidAmount();
        if (amount == null) {
            final String amountStr = getAmountView().getText().toString().trim();
            ViewUtils.showFieldError(getContext(), getAmountView(), getResources().getString(R.string.ingredient_amount_not_valid, barItem.label, amountStr));
            return null;
        }

        int unitPos = getUnitView().getSelectedItemPosition();
        // The spinner position indexes the data source's unit list, the same list the spinner
        // adapter was built from.
        QuantityString unit = shoppingData.getDataSource().getUnits().get(unitPos);
        boolean optional = getOptionalView().isChecked();
        boolean garnish = getGarnishView().isChecked();
        LinearLayout substitutesContainer = getSubstitutesContainer();
        List<String> substitutes = new ArrayList<>();
        for (int i = 0 ; i < substitutesContainer.getChildCount() ; i++) {
            View substituteView = substitutesContainer.getChildAt(i);
            // Substitutes whose bar item no longer exists are dropped from the result.
            String substituteBarItemId = (String) substituteView.getTag();
            if (shoppingData.getDataSource().getBarItemById(substituteBarItemId) == null) {
                continue;
            }
            substitutes.add(substituteBarItemId);
        }
        return new Ingredient(barItem.id, amount.floatValue(), unit, substitutes, optional, garnish);
    }

    /**
     * The state must be the SavedState produced by onSaveInstanceState. Setting the texts fires
     * the text watchers, so unit labels and the add button update as well. Substitute ids with no
     * matching bar item are skipped.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        b.d("NewIngredientView", "Restoring instance state");
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        getBarItemView().setText(savedState.barItemName);
        getAmountView().setText(savedState.amount);
        getUnitView().setSelection(savedState.unitPosition);
        getOptionalView().setChecked(savedState.optional);
        getGarnishView().setChecked(savedState.garnish);
        getSubstitutesContainer().removeAllViews();
        for (String substituteId : savedState.substitutes) {
            BarItem barItem = shoppingData.getDataSource().getBarItemById(substituteId);
            if (barItem == null) {
                continue;
            }
            addSubstituteView(barItem);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        b.d("NewIngredientView", "Saving instance state");
        Parcelable superState = super.onSaveInstanceState();
        // Every row's id is saved, even if its bar item has since been deleted; restoring filters
        // those out.
        List<String> substituteIds = new ArrayList<>();
        LinearLayout substitutesContainer = getSubstitutesContainer();
        for (int i = 0 ; i < substitutesContainer.getChildCount() ; i++) {
            View substituteView = substitutesContainer.getChildAt(i);
            String substituteId = (String) substituteView.getTag();
            substituteIds.add(substituteId);
        }
        return new SavedState(superState,
                getBarItemView().getText().toString(),
                getAmountView().getText().toString(),
                getUnitView().getSelectedItemPosition(),
                getOptionalView().isChecked(),
                getGarnishView().isChecked(),
                substituteIds
        );
    }

    /**
     * The id is also shown as the ingredient's number, so each row's visible number follows its
     * view id.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        TextView numberView = (TextView) findViewById(R.id.ingredientNumber);
        numberView.setText(Integer.toString(id));
    }

    /**
     * Accepts a comma as the decimal separator: "1,5" parses as 1.5. Returns null for text that is
     * not a number (including empty text) and for zero or negative values.
     */
    private BigDecimal getValidAmount() {
        final String amountStr = getAmountView().getText().toString().trim().replace(',', '.');
        try {
            BigDecimal decimal = new BigDecimal(amountStr);
            if (decimal.doubleValue() <= 0) {
                return null;
            }
            return decimal;
        } catch (NumberFormatException nfExc) {
            return null;
        }
    }

    /**
     * An ingredient whose bar item is missing is logged and leaves the form untouched. Missing
     * substitutes are logged and skipped individually.
     */
    public void setIngredient(Ingredient ingredient) {
        BarItem item = shoppingData.getDataSource().getBarItemById(ingredient.barItemId);
        if (item == null) {
            ErrorReporter.logError("baritem_id_null", null);
            return;
        }

        getBarItemView().setText(item.label);

        // The float amount is rounded to two significant digits for display: 0.1f becomes 0.10,
        // and 123 becomes 1.2E+2, which toPlainString prints as "120".
        BigDecimal rounded = new BigDecimal(ingredient.amount).round(new MathContext(2, RoundingMode.HALF_UP));
        List<QuantityString> units = shoppingData.getDataSource().getUnits();
        QuantityString unit = ingredient.amountUnit;
        // A unit with a parent is shown as its parent, since the spinner lists the units from the
        // data source. If no unit is equal, the spinner selection stays as it was.
        if (unit.parent != null) {
            unit = unit.parent;
        }
        TextView amountEditText = getAmountView();
        amountEditText.setText(rounded.toPlainString());
        for (int i = 0 ; i < units.size() ; i++) {
            if (units.get(i).equals(unit)) {
                getUnitView().setSelection(i);
                break;
            }
        }
        getOptionalView().setChecked(ingredient.isOptional);
        getGarnishView().setChecked(ingredient.isGarnish);
        getSubstitutesContainer().removeAllViews();
        for (String substituteBarItemId : ingredient.substitutes) {
            BarItem substitute = shoppingData.getDataSource().getBarItemById(substituteBarItemId);
            if (substitute == null) {
                ErrorReporter.logError("baritem_id_null", null);
                continue;
            }
            addSubstituteView(substitute);
        }
    }

    public void setLabel(String label) {
        final AutoCompleteTextView textView = getBarItemView();
        textView.setText(label);
    }

    /**
     * Hides the add-item button for an empty label or when any existing item's lowercased label
     * passes b.c against the trimmed, lowercased text; otherwise it shows the button. Existing
     * labels are not trimmed here.
     */
    public final void refreshAddBarItemButton() {
        final String label = getBarItemView().getText().toString().trim().toLowerCase();
        if (label.isEmpty()) {
            addBarItemButton.setVisibility(INVISIBLE);
            return;
        }

        for (BarItem existingItem : this.shoppingData.getDataSource().getBarItems()) {
            if (b.c((Object) existingItem.label.toLowerCase(), (Object) label)) {
                addBarItemButton.setVisibility(INVISIBLE);
                return;
            }
        }
        addBarItemButton.setVisibility(VISIBLE);
    }

    public final void addSubstituteView(BarItem barItem) {
        LinearLayout substitutesContainer = getSubstitutesContainer();
        // The row is inflated without being attached, so that it is added inside a transition
        // below.
        View substituteView = LayoutInflater.from(getContext()).inflate(R.layout.new_ingredient_substitute, substitutesContainer, false);
        // The tag carries the bar item id that getIngredient and onSaveInstanceState read back.
        substituteView.setTag(barItem.id);
        TextView labelView = (TextView) substituteView.findViewById(R.id.substituteItem);
        labelView.setText(barItem.label);
        ImageButton deleteButton = (ImageButton) substituteView.findViewById(R.id.deleteSubstitute);
        // Each delete button removes only its own row.
        deleteButton.setOnClickListener(view -> {
            ViewUtils.runWithTransition(substitutesContainer, () -> substitutesContainer.removeView(substituteView));
        });
        ViewUtils.runWithTransition(substitutesContainer, () -> substitutesContainer.addView(substituteView));
    }

}

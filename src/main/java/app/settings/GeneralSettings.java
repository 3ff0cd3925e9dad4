/*
 * Declares app-wide preferences and reads the stored account list. Every setting here uses a
 * two-argument constructor, so none is synced to cloud, backed up or device-only. Their keys share
 * the "bar_settings." prefix with BarSettings, so each must stay distinct from the keys there to
 * avoid the duplicate-key error that SettingsBase logs.
 */
package app.settings;

import app.model.AccountsMessage;
import app.model.Profile;
import app.storage.KeyValueStore;

import java.util.List;

public class GeneralSettings extends SettingsBase {

    public static final BooleanSetting ignoreGarnish = new BooleanSetting("bar_settings.ignore_garnish", true);
    public static final BooleanSetting useMetricSystem = new BooleanSetting("bar_settings.use_metric_system", true);
    public static final BooleanSetting shownBarContentsIntro = new BooleanSetting("bar_settings.shown_bar_contents_intro_message", false);
    public static final BooleanSetting shownAddIntro = new BooleanSetting("bar_settings.shown_add_intro_message", false);
    public static final BooleanSetting shownMyRecipesIntro = new BooleanSetting("bar_settings.shown_my_recipes_intro_message", false);
    public static final BooleanSetting tutorialFinished = new BooleanSetting("bar_settings.tutorial_finished", false);
    public static final BooleanSetting rated = new BooleanSetting("bar_settings.rated", false);
    public static final BooleanSetting adsRemoved = new BooleanSetting("bar_settings.ads_removed", false);
    public static final BooleanSetting initialized = new BooleanSetting("bar_settings.initialized", false);
    public static final IntSetting launchesToRate = new IntSetting("bar_settings.launches_to_rate", 4);
    public static final IntSetting launches = new IntSetting("bar_settings.launches", 0);
    public static final StringSetting currentAccount = new StringSetting("bar_settings.current_account", "");
    public static final ProtoSetting<AccountsMessage> allAccounts = new ProtoSetting<>("bar_settings.all_accounts", AccountsMessage.DEFAULT_INSTANCE);

    public GeneralSettings(KeyValueStore store) {
        super(store);
    }

    public List<Profile> getAllAccounts() {
        // Parses the stored accounts message with the default instance's parser; a missing or
        // unparseable value falls back to AccountsMessage.DEFAULT_INSTANCE, whose accounts list is
        // then returned.
        return store.getObject(allAccounts.key, allAccounts.defaultValue).accounts;
    }
}

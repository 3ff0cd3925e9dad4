/*
 * Base activity that wraps its context with a locale from LocaleUtils before attachment, then on
 * creation takes the application's shared AccountManager into appContainer.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;

import com.fendeza.MyBarApplication;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.AccountManager;
import app.barlist.ui.LocaleUtils;

public abstract class BaseActivity extends AppCompatActivity {
	public AccountManager appContainer;

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleUtils.wrapContextLocale(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appContainer is null until this runs, so subclasses must read it only after
		// super.onCreate.
		appContainer = ((MyBarApplication)getApplication()).getAppContainer();
	}
}
